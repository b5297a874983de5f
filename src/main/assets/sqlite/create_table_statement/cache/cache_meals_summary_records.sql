CREATE TABLE IF NOT EXISTS cache_meals_summary_records (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    date TEXT,
    calorie_in INTEGER,
    created_at TEXT DEFAULT CURRENT_TIMESTAMP,
    updated_at TEXT DEFAULT CURRENT_TIMESTAMP,
    UNIQUE (date)
)
