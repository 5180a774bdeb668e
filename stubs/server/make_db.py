#!/usr/bin/env python3
"""Writes src/main/assets/db/YellowPage.db from stubs/server/seed.json: utils/DBHelper.onCreate's
tables, with t_area and t_category filled from the seed's areas and categories (the rows of the seed's
base cache version; later rows reach the app through c=lanch&m=ls). Run from the project root."""
import json, os, sqlite3, sys

root = sys.argv[1] if len(sys.argv) > 1 else "."
seed = json.load(open(os.path.join(root, "stubs/server/seed.json"), encoding="utf-8"))
out = os.path.join(root, "src/main/assets/db/YellowPage.db")
if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
# Same statements as utils/DBHelper.onCreate.
for sql in [
    "CREATE TABLE t_category (id INTEGER PRIMARY KEY,modid INTEGER,parentid INTEGER,name VARCHAR(20),isshow VARCHAR(10),ishot VARCHAR(10),icon VERCHAR(50),memo TEXT,"
    "ispoi INTEGER,isdeleted INTEGER,num INTEGER,region INTEGER,ordername INTEGER,oname VERCHAR(50), iconactive VERCHAR(50), ename VERCHAR(50), ename_s VERCHAR(50));",
    "CREATE TABLE t_area (keyid INTEGER,id INTEGER PRIMARY KEY,parentid INTEGER,level INTEGER,name VARCHAR(50),"
    "ishot INTEGER,ordername VARCHAR(50),lng VARCHAR(50),lat VARCHAR(50),zoom VARCHAR(50),oname VARCHAR(50),region VARCHAR(50),isuse INTEGER);",
    "CREATE TABLE t_area_history (keyid INTEGER PRIMARY KEY,id INTEGER,parentid INTEGER,level INTEGER,name VARCHAR(50),isuse INTEGER,ishot INTEGER,ordername VARCHAR(50),lng VARCHAR(50),lat VARCHAR(50),zoom VARCHAR(50));",
    "CREATE TABLE t_shop_history (id INTEGER PRIMARY KEY,name VARCHAR(50), country VARCHAR(10));",
    "CREATE TABLE t_merchant_history (id INTEGER PRIMARY KEY,name VARCHAR(50));",
    "CREATE TABLE t_favorite (id INTEGER PRIMARY KEY,name VARCHAR(50),merid INTEGER,userid INTEGER);",
    "CREATE TABLE t_recommend (id INTEGER PRIMARY KEY,rid INTEGER,pdid INTEGER,addtime VARCHAR(50),total INTEGER,userid INTEGER);",
    "CREATE TABLE t_map_ad (id INTEGER PRIMARY KEY,adid INTEGER,adposid INTEGER, createdate VERCHAR(50));",
    "CREATE TABLE t_chatting (id INTEGER PRIMARY KEY, state INTEGER, username VARCHAR(50), content VARCHAR(500), logo VARCHAR(50), addtime VARCHAR(50), islocal INTEGER, userid INTEGER);",
]:
    db.execute(sql)
base = seed["cacheverid"]
for a in seed["areas"]:
    if a.get("cachever", 0) <= base:
        db.execute("INSERT INTO t_area (id,parentid,level,name,oname,ishot,ordername,lng,lat,zoom,region,isuse) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
                   (a["areaid"], a["parentid"], a["level"], a["name"], a["oname"], a["ishot"], a["ordername"],
                    str(a["lng"]), str(a["lat"]), str(a["zoom"]), str(a["region"]), a["isuse"]))
for c in seed["categories"]:
    if c.get("cachever", 0) <= base:
        db.execute("INSERT INTO t_category (id,modid,parentid,name,isshow,ishot,icon,memo,ispoi,isdeleted,num,region,ordername,oname,iconactive,ename,ename_s) "
                   "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                   (c["cateid"], c["modid"], c["parentid"], c["name"], c["isshow"], c["ishot"], c["icon"], c["memo"], int(c["ispoi"]),
                    c["isdeleted"], c["num"], int(c["region"]), c["ordername"], c["oname"], c["iconactive"], c["ename"], c["ename_s"]))
db.execute("PRAGMA user_version = 1")  # DBHelper.DATABASE_VERSION: the copy is opened, not re-created
db.commit()
db.execute("VACUUM")
db.close()
