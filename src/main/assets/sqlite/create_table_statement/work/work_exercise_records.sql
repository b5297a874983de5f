CREATE TABLE IF NOT EXISTS work_exercise_records (
    id TEXT,
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    start_date TEXT,
    start_time TEXT,
    end_date TEXT,
    end_time TEXT,
    intensity TEXT,
    calorie_out INTEGER,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
