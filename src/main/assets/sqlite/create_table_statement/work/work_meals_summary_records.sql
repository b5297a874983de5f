CREATE TABLE IF NOT EXISTS work_meals_summary_records (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    date TEXT,
    calorie_in INTEGER,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
