CREATE TABLE IF NOT EXISTS cache_hr_trend_records (
    day TEXT,
    physical_cond TEXT,
    id TEXT,
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    memo TEXT,
    created_at TEXT DEFAULT CURRENT_TIMESTAMP,
    updated_at TEXT DEFAULT CURRENT_TIMESTAMP,
    UNIQUE (id)
)
