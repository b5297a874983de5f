CREATE TABLE IF NOT EXISTS cache_hr_trend_records (
    day TEXT,
    physical_cond TEXT,
    id TEXT,
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    memo TEXT,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now')),
    UNIQUE (id)
)
