CREATE TABLE IF NOT EXISTS cache_sleeps_summary_records (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    end_date TEXT,
    duration_l1 INTEGER,
    duration_l2 INTEGER,
    duration_l3 INTEGER,
    duration_l4 INTEGER,
    awake_duration INTEGER,
    min_pulse INTEGER,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now')),
    UNIQUE (end_date)
)
