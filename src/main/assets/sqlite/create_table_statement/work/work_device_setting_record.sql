CREATE TABLE IF NOT EXISTS work_device_setting_record (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    led_flag TEXT,
    vibration_flag TEXT,
    vibration_flag_detail TEXT,
    information_zone TEXT,
    updated_at_time TEXT,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
