CREATE TABLE IF NOT EXISTS cache_meal_records (
    id TEXT,
    date TEXT,
    start_time TEXT,
    type TEXT,
    amount TEXT,
    calorie_in INTEGER,
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
