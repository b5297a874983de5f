CREATE TABLE IF NOT EXISTS work_calorie_matrix_records (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    meal_time_zone TEXT,
    heavy INTEGER,
    normal INTEGER,
    light INTEGER,
    created_at TEXT DEFAULT CURRENT_TIMESTAMP,
    updated_at TEXT DEFAULT CURRENT_TIMESTAMP
)
