CREATE TABLE IF NOT EXISTS work_sleep_records (
    start_date TEXT,
    start_time TEXT,
    end_date TEXT,
    end_time TEXT,
    duration_l1 INTEGER,
    duration_l2 INTEGER,
    duration_l3 INTEGER,
    duration_l4 INTEGER,
    awake_duration INTEGER,
    id TEXT,
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now')),
    etag TEXT,
    min_pulse INTEGER
)
