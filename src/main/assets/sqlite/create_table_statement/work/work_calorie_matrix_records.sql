CREATE TABLE IF NOT EXISTS work_calorie_matrix_records (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    meal_time_zone TEXT,
    heavy INTEGER,
    normal INTEGER,
    light INTEGER,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
