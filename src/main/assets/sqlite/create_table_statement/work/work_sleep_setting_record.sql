CREATE TABLE IF NOT EXISTS work_sleep_setting_record (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    enable_flag TEXT,
    start_time TEXT,
    end_time TEXT,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
