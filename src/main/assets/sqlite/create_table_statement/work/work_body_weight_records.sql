CREATE TABLE IF NOT EXISTS work_body_weight_records (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    value TEXT,
    id TEXT,
    date TEXT,
    bmi TEXT,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now')),
    UNIQUE (id)
)
