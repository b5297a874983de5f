CREATE TABLE IF NOT EXISTS work_alarm_setting_records (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    alarm_no INTEGER,
    enable_flag TEXT,
    alarm_time TEXT,
    move_day TEXT,
    check_window TEXT,
    delete_flag TEXT,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
