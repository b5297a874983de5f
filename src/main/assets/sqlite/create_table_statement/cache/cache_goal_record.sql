CREATE TABLE IF NOT EXISTS cache_goal_record (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    fat TEXT,
    start_date TEXT,
    end_date TEXT,
    step INTEGER,
    zone_duration INTEGER,
    calorie_out INTEGER,
    calorie_in INTEGER,
    updated_at_time TEXT,
    weight TEXT,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
