CREATE TABLE IF NOT EXISTS work_weight_input_records (
    date TEXT,
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    fat TEXT,
    fat_id TEXT,
    updated_at INTEGER DEFAULT (strftime('%s', 'now')),
    weight TEXT,
    weight_id TEXT,
    fat_float REAL
)
