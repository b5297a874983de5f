CREATE TABLE IF NOT EXISTS cache_physical_fitness_record (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    hr_base INTEGER,
    hr_rest INTEGER,
    hr_max INTEGER,
    enable_flag TEXT,
    updated_at2 TEXT,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
