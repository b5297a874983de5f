CREATE TABLE IF NOT EXISTS work_binary_body_records (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    code TEXT,
    body BLOB
)
