CREATE TABLE IF NOT EXISTS work_rt_heart_rate (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    time INTEGER,
    heart_rate INTEGER,
    energy_expended INTEGER,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now')),
    UNIQUE (time)
)
