#!/usr/bin/env python3
# Builds the database assets the app copies on first start (src/main/assets/<Name>.db) from the SQL text beside
# this script (<Name>.sql), the source of each. Run from anywhere: python3 src/main/assets-src/make_assets.py
import os, sqlite3, sys

here = os.path.dirname(os.path.abspath(__file__))
out_dir = os.path.join(here, '..', 'assets')
os.makedirs(out_dir, exist_ok=True)
for name in sorted(os.listdir(here)):
    if not name.endswith('.sql'):
        continue
    target = os.path.join(out_dir, name[:-4] + '.db')
    if os.path.exists(target):
        os.remove(target)
    db = sqlite3.connect(target)
    with open(os.path.join(here, name), encoding='utf-8') as f:
        db.executescript(f.read())
    db.commit()
    db.execute('VACUUM')
    db.close()
    print(target, os.path.getsize(target), file=sys.stderr)
