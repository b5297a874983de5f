CREATE TABLE IF NOT EXISTS work_body_fat_records (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    value TEXT,
    date TEXT,
    id TEXT,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
