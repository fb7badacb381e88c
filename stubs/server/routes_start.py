"""Endpoints of the start and the services that run by themselves:

- update check (XUpdate's JSON, from the release the server holds per app) and the APK files;
- analytics posts (launch, event batches, page tracks), recorded (crash logs: routes_data.py);
- weather by city and by position, from the small table below;
- currency names with their USD rates;
- the developer's app list (the market app) with paging and search, and its APKs.

Releases: none at first (the check answers "no new version"). POST /api/v2/admin/update/publish
with version_code, version_name, content (and optional app_key) publishes one; its APK is built
here and served at /api/v1/admin/app/apk/<name>.apk. POST /api/v2/admin/params (JSON, e.g.
{"track_switch": 1}) is the admin console's setting: merged over the admin params the app reads
(track_switch is 0 by default, so nothing is tracked until it is set). Recorded posts can be read back from
GET /api/v1/stat/records (launch, event, page_track counts and the last items).
"""
import io, json, math, time, zipfile

import server
from server import route, ok, fail, log, now_str, need, BAD_PARAM, NOT_FOUND

# ---------------------------------------------------------------- state (in memory)

RELEASES = {}     # app_key -> {"version_code", "version_name", "content", "file"}
FILES = {}        # file name -> bytes (APKs)
RECORDS = {"launch": [], "event": [], "page_track": []}


def apk_bytes(package, version_name):
    """A stand-in APK: a zip with a manifest-like text entry naming the package and version."""
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
        z.writestr("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n")
        z.writestr("release.txt", f"package={package}\nversion={version_name}\n")
        z.writestr("assets/pad.bin", bytes(range(256)) * 256, zipfile.ZIP_STORED)  # enough bytes to show progress
    return buf.getvalue()


def base_url(r):
    return "http://" + (r.header("Host") or "127.0.0.1")


def file_url(r, name):
    return f"{base_url(r)}/api/v1/admin/app/apk/{name}"


# ---------------------------------------------------------------- update check + APK

@route("POST", "/api/v2/admin/update/publish")
def publish_release(r):
    code, name = need(r, "version_code", "version_name")
    key = r.arg("app_key") or server.derive_app_key(r.package)
    fname = f"{key}-{name}.apk"
    FILES[fname] = apk_bytes(r.package or key, name)
    RELEASES[key] = {"version_code": int(code), "version_name": name,
                     "content": r.arg("content") or "", "file": fname}
    log(f"RELEASE app_key={key} version={name}({code}) file={fname}")
    return ok(RELEASES[key])


@route("GET", "/api/v2/admin/update")
def update_check(r):
    """XUpdate's default answer: Code 0; UpdateStatus 0 = none, 1 = offered."""
    rel = RELEASES.get(r.arg("app_key") or server.derive_app_key(r.package))
    if not rel:
        return {"Code": 0, "Msg": "", "UpdateStatus": 0}
    return {"Code": 0, "Msg": "", "UpdateStatus": 1, "VersionCode": rel["version_code"],
            "VersionName": rel["version_name"], "ModifyContent": rel["content"],
            "DownloadUrl": file_url(r, rel["file"]), "ApkSize": len(FILES[rel["file"]]) // 1024}


# ---------------------------------------------------------------- analytics and crash logs

@route("POST", "/api/v2/admin/params")
def set_admin_params(r):
    if not isinstance(r.json, dict):
        fail(BAD_PARAM, "参数必须是 JSON 对象")
    server.ADMIN_OVERRIDES.update(r.json)
    log("ADMIN params " + json.dumps(r.json, ensure_ascii=False))
    return ok(server.admin_params(r.package))


def record(kind, r, **shown):
    body = r.json if isinstance(r.json, dict) else dict(r.args)
    RECORDS[kind].append({"at": now_str(), **body})
    log(f"STAT {kind} app={body.get('app_name', '')} " + " ".join(f"{k}={v}" for k, v in shown.items()))
    return ok(None)


@route("POST", "/api/v1/stat/launch")
def stat_launch(r):
    return record("launch", r, device=(r.json or {}).get("device_id", ""),
                  duration=(r.json or {}).get("duration_seconds", 0))


@route("POST", "/api/v1/stat/event")
def stat_event(r):
    events = (r.json or {}).get("events") or []
    if not isinstance(events, list) or not events:
        fail(BAD_PARAM, "缺少参数: events")
    return record("event", r, count=len(events),
                  names=",".join(str(e.get("event_name", "")) for e in events if isinstance(e, dict)))


@route("POST", "/api/v1/stat/page_track")
def stat_page_track(r):
    tracks = (r.json or {}).get("tracks") or []
    if not isinstance(tracks, list) or not tracks:
        fail(BAD_PARAM, "缺少参数: tracks")
    return record("page_track", r, count=len(tracks))


@route("GET", "/api/v1/stat/records")
def stat_records(r):
    return ok({k: {"count": len(v), "last": v[-5:]} for k, v in RECORDS.items()})


# ---------------------------------------------------------------- weather

# city, latitude, longitude, weather, temperature now / day / night, wind, level, speed, air, hPa, humidity
WEATHER = [
    ("北京", 39.90, 116.41, "晴", 12, 16, 2, "北风", "3级", "12km/h", "良", 1021, "31%"),
    ("上海", 31.23, 121.47, "多云", 18, 21, 14, "东风", "2级", "8km/h", "优", 1016, "64%"),
    ("广州", 23.13, 113.26, "阵雨", 24, 27, 21, "南风", "2级", "9km/h", "优", 1009, "82%"),
    ("深圳", 22.54, 114.06, "多云", 25, 28, 22, "东南风", "3级", "14km/h", "优", 1008, "78%"),
    ("杭州", 30.27, 120.16, "小雨", 16, 18, 13, "东北风", "2级", "7km/h", "良", 1015, "88%"),
    ("成都", 30.57, 104.07, "阴", 14, 17, 11, "无持续风向", "1级", "4km/h", "轻度污染", 1013, "76%"),
    ("武汉", 30.59, 114.31, "晴", 15, 20, 9, "西北风", "2级", "10km/h", "良", 1019, "52%"),
    ("西安", 34.34, 108.94, "晴", 10, 15, 1, "东风", "1级", "5km/h", "良", 1022, "38%"),
    ("南京", 32.06, 118.80, "多云", 14, 18, 8, "东风", "2级", "9km/h", "良", 1018, "60%"),
    ("重庆", 29.56, 106.55, "阴", 15, 17, 13, "北风", "1级", "3km/h", "良", 1012, "80%"),
    ("天津", 39.13, 117.20, "晴", 11, 15, 1, "西南风", "3级", "13km/h", "良", 1022, "35%"),
    ("香港", 22.32, 114.17, "多云", 24, 26, 21, "东风", "3级", "16km/h", "优", 1011, "72%"),
]
DEFAULT_CITY = "北京"


def weather_of(row):
    city, _, _, wea, tem, day, night, win, level, speed, air, hpa, hum = row
    return {"city": city, "update_time": now_str(), "wea": wea, "tem": str(tem), "tem_day": str(day),
            "tem_night": str(night), "win": win, "win_speed": level, "win_meter": speed, "air": air,
            "pressure": str(hpa), "humidity": hum}


def find_city(name):
    name = (name or "").strip()
    for suffix in ("特别行政区", "市", "地区"):
        if name.endswith(suffix) and len(name) > len(suffix):
            name = name[:-len(suffix)]
    for row in WEATHER:
        if row[0] == name:
            return row
    return None


@route("GET", "/api/v1/admin/app/weather/query")
def weather_by_city(r):
    """No city: the default city (no IP location here)."""
    row = find_city(r.arg("city") or DEFAULT_CITY)
    if row is None:
        fail(NOT_FOUND, "未找到该城市")
    return ok(weather_of(row))


@route("GET", "/api/v1/admin/app/weather/queryPosition")
def weather_by_position(r):
    """A known city name wins; else the nearest city of the table to the position."""
    row = find_city(r.arg("city")) if r.arg("city") else None
    if row is None:
        try:
            lat, lng = float(need(r, "latitude")), float(need(r, "longitude"))
        except ValueError:
            fail(BAD_PARAM, "经纬度格式不正确")
        row = min(WEATHER, key=lambda w: math.hypot(w[1] - lat, (w[2] - lng) * math.cos(math.radians(lat))))
    return ok(weather_of(row))


# ---------------------------------------------------------------- currency

CURRENCIES = [  # name, code, units per 1 USD
    ("美元", "USD", 1.0), ("人民币", "CNY", 7.12), ("欧元", "EUR", 0.92), ("日元", "JPY", 151.3),
    ("英镑", "GBP", 0.79), ("港币", "HKD", 7.82), ("韩元", "KRW", 1352.0), ("澳元", "AUD", 1.52),
    ("加拿大元", "CAD", 1.36), ("新加坡元", "SGD", 1.34), ("瑞士法郎", "CHF", 0.90), ("新台币", "TWD", 32.1),
]
RATES_AT = now_str()


@route("GET", "/api/v1/admin/currency/queryCurrencyName")
def currency_names(r):
    return ok([{"name": n, "code": c, "usdExchangeRate": rate, "createdAt": RATES_AT} for n, c, rate in CURRENCIES])


# ---------------------------------------------------------------- the developer's apps (market)

APPS = [  # package, name, version_code, version_name, description
    ("com.norbelia.market", "应用市场", 12, "1.2.0", "开发者的全部应用"),
    ("com.norbelia.calculator", "计算器", 31, "3.1.0", "科学计算与汇率换算"),
    ("com.system.android.weather", "天气助手", 25, "2.5.0", "实时天气与每日提醒"),
    ("com.norbelia.scanner", "扫码助手", 18, "1.8.0", "二维码与条码扫描、生成"),
    ("com.norbelia.tts", "文字转语音", 9, "0.9.0", "多音色朗读与对话配音"),
    ("com.norbelia.notes", "便签", 40, "4.0.0", "随手记录，分类管理"),
    ("com.norbelia.compass", "指南针", 7, "1.0.7", "方向与海拔"),
    ("com.norbelia.flashlight", "手电筒", 5, "1.0.5", "一键照明"),
    ("com.norbelia.ruler", "尺子", 6, "1.0.6", "屏幕测量长度"),
    ("com.norbelia.level", "水平仪", 4, "1.0.4", "测量水平与角度"),
    ("com.norbelia.translator", "翻译", 22, "2.2.0", "多语言互译"),
    ("com.norbelia.random", "随机数", 11, "1.1.0", "随机数与抽签"),
    ("com.norbelia.timer", "计时器", 14, "1.4.0", "倒计时与秒表"),
    ("com.norbelia.unit", "单位换算", 16, "1.6.0", "长度、重量、温度等换算"),
    ("com.norbelia.pdf", "PDF 工具", 20, "2.0.0", "合并、拆分与转换"),
    ("com.norbelia.wallpaper", "壁纸", 27, "2.7.0", "高清壁纸与视频壁纸"),
    ("com.norbelia.recorder", "录音机", 13, "1.3.0", "高清录音与剪辑"),
]


def app_params(r, pkg, name, code, vname, desc):
    fname = f"{pkg}-{vname}.apk"
    if fname not in FILES:
        FILES[fname] = apk_bytes(pkg, vname)
    return dict(server.admin_params(pkg), name=name, version_code=code, version_name=vname,
                app_desc=desc, update_str=f"{name} {vname}", down_app_url=file_url(r, fname),
                apk_file_size=len(FILES[fname]) // 1024, logo_url="")


@route("GET", "/api/v1/admin/app/list")
def developer_apps(r):
    """data = a bare list (NetDataListResponse); name filters by app name or package."""
    q = (r.arg("name") or "").strip().lower()
    rows = [a for a in APPS if not q or q in a[1].lower() or q in a[0].lower()]
    return ok([app_params(r, *a) for a in server.slice_page(rows, r.arg("page"), r.arg("size"))])


@route("GET", "/api/v1/admin/app/apk/{name}")
def apk_file(r):
    # Reached only when the raw file handler below did not answer (unknown file).
    fail(NOT_FOUND, "文件不存在")


def _other_params_with_apps(original):
    """The market's apps answer other/params with their own version and download."""
    def handler(r):
        pkg = r.arg("package_name")
        for a in APPS:
            if a[0] == pkg:
                return ok(app_params(r, *a))
        return original(r)
    return handler


server.ROUTES[:] = [(m, rx, _other_params_with_apps(fn) if rx.pattern == "^/api/v2/admin/other/params$" else fn, login)
                    for m, rx, fn, login in server.ROUTES]


# The envelope handler only writes JSON: APK files are answered here as raw bytes.
_json_handler = server.Handler.handle_any


def _handle_any(self):
    path = self.path.split("?", 1)[0]
    prefix = "/api/v1/admin/app/apk/"
    if self.command == "GET" and path.startswith(prefix) and path[len(prefix):] in FILES:
        data = FILES[path[len(prefix):]]
        self.send_response(200)
        self.send_header("Content-Type", "application/vnd.android.package-archive")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)
        log(f"FILE {path} {len(data)} bytes")
        return
    _json_handler(self)


# handle_any itself is replaced too, so other modules that wrap it keep this in the chain.
server.Handler.handle_any = server.Handler.do_GET = server.Handler.do_POST = _handle_any
