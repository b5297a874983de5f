CREATE TABLE IF NOT EXISTS work_basic_info_record (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    height TEXT,
    physical_activity_level INTEGER,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
