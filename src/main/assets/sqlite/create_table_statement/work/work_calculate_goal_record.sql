CREATE TABLE IF NOT EXISTS work_calculate_goal_record (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    code INTEGER,
    status_code TEXT,
    goal_total_calorie_out INTEGER,
    goal_exercise_calorie_out INTEGER,
    goal_calorie_in_low INTEGER,
    goal_calorie_in_mid INTEGER,
    goal_calorie_in_high INTEGER,
    zone_duration TEXT,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
