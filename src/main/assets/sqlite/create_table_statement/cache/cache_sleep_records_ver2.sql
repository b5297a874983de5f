CREATE TABLE IF NOT EXISTS cache_sleep_records_ver2 (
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
    created_at TEXT DEFAULT CURRENT_TIMESTAMP,
    updated_at TEXT DEFAULT CURRENT_TIMESTAMP,
    etag TEXT,
    min_pulse INTEGER,
    UNIQUE (etag)
)
