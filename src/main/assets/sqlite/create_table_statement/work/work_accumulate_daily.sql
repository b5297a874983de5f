CREATE TABLE IF NOT EXISTS work_accumulate_daily (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    non_exercise_calorie INTEGER,
    exercise_calorie INTEGER,
    accumulate_excited_time INTEGER,
    accumulate_relaxed_time INTEGER,
    accumulate_restress_sleep_time INTEGER,
    accumulate_still_sleep_time INTEGER,
    accumulate_steps INTEGER,
    accumulate_distance INTEGER,
    accumulate_below_time INTEGER,
    accumulate_fatburn_time INTEGER,
    accumulate_aerobic_time INTEGER,
    accumulate_non_aerobic_time INTEGER,
    accumulate_maximum_time INTEGER,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
