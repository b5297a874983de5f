CREATE TABLE IF NOT EXISTS work_weight_input_records (
    date TEXT,
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    created_at TEXT DEFAULT CURRENT_TIMESTAMP,
    fat TEXT,
    fat_id TEXT,
    updated_at TEXT DEFAULT CURRENT_TIMESTAMP,
    weight TEXT,
    weight_id TEXT,
    fat_float REAL
)
