#!/usr/bin/env python3
"""Stand-in for the app's backend: the Go API server and the PHP API server that
ServerUrlConfig points at (both "domains" are served from this one process; their paths
don't collide). Python 3 standard library only.

    python3 stubs/server/server.py --port 8765 [--data DIR]

Prints "listening on 127.0.0.1:PORT" when ready (--port 0 picks a free port). Verify codes
"sent" by SMS / e-mail / WeChat MP are printed to stdout as "CODE phone=... code=NNNNNN".
All output goes to stdout: whoever starts it must keep reading it (or redirect it).

Envelope (bean/NetResponse*): {"code": 20000, "message": "...", "data": ...}; pages are
data = {"list": [...], "has_more": 0|1}. Success is 20000 (isSuccess also takes 200 and 0).
Auth: the app sends the bare token in "Authorization" (AGConstant.addHeaders). No token on
an endpoint that needs one -> 70001; unknown or expired token -> 70002 (TokenInterceptor
signs out on 70001/2/4/5/6). State is in memory, saved to DIR/state.json with --data.

To add an endpoint: a function f(r) -> envelope, decorated @route(METHOD, "/path/{name}",
login=True|False); read inputs with r.arg(name) (query, form, JSON body, multipart fields,
path params), r.user (the account when logged in), r.files (multipart file parts).
"""
import argparse, email.parser, email.policy, hashlib, importlib, json, os, re, secrets, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

OK = 20000
NOT_LOGGED_IN, TOKEN_EXPIRED = 70001, 70002
BAD_PARAM, BAD_CODE, BAD_LOGIN, EXISTS, NOT_FOUND, NO_POINTS = 40000, 40001, 40002, 40003, 40004, 40005
TOKEN_TTL = 30 * 86400
CODE_TTL = 300


class ApiError(Exception):
    def __init__(self, code, message):
        super().__init__(message)
        self.code, self.message = code, message


def ok(data=None, message="success"):
    return {"code": OK, "message": message, "data": data}


def fail(code, message):
    raise ApiError(code, message)


class Raw:
    """A route's answer sent as it is, not in the envelope: a stored file's bytes."""
    def __init__(self, data, ctype, status=200):
        self.data, self.ctype, self.status = data, ctype, status


def page(items, page_no, size):
    """NetPaginationResponse: data = {list, has_more}; page_no is 1-based."""
    page_no, size = max(1, int(page_no or 1)), max(1, int(size or 15))
    start = (page_no - 1) * size
    return ok({"list": items[start:start + size], "has_more": 1 if start + size < len(items) else 0})


def slice_page(items, page_no, size):
    """For endpoints whose data is a bare list (NetDataResponse<List<T>>)."""
    page_no, size = max(1, int(page_no or 1)), max(1, int(size or 15))
    return items[(page_no - 1) * size:page_no * size]


def now_str(t=None):
    return time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(t or time.time()))


def log(line):
    print(line, flush=True)


# ---------------------------------------------------------------- state

class State:
    def __init__(self, data_dir=None):
        self.lock = threading.RLock()
        self.file = os.path.join(data_dir, "state.json") if data_dir else None
        self.users = {}      # user_id -> account
        self.tokens = {}     # token -> {"user_id", "expires"}
        self.codes = {}      # "phone:86-138..." / "email:a@b" -> {"code", "purpose", "expires"}
        self.points = {}     # user_id -> {"total", "history": [...]} (newest first)
        self.packages = {}   # package_name -> AppPackageMapping
        self.next_id = 10001
        if self.file and os.path.exists(self.file):
            with open(self.file, encoding="utf-8") as f:
                self.__dict__.update(json.load(f))

    def save(self):
        if not self.file:
            return
        os.makedirs(os.path.dirname(self.file), exist_ok=True)
        keys = ("users", "tokens", "codes", "points", "packages", "next_id")
        with open(self.file + ".tmp", "w", encoding="utf-8") as f:
            json.dump({k: getattr(self, k) for k in keys}, f, ensure_ascii=False, indent=1)
        os.replace(self.file + ".tmp", self.file)


S = State()
ADMIN_OVERRIDES = {}  # DIR/admin_params.json, merged over the defaults below


def hash_pw(pw, salt):
    return hashlib.sha256((salt + pw).encode()).hexdigest()


def new_user(**fields):
    uid = str(S.next_id)
    S.next_id += 1
    u = {"user_id": uid, "phone_number": "", "area_code": "", "email": "", "nickname": "",
         "avatar": "", "salt": secrets.token_hex(8), "pw": "", "created_at": now_str(),
         "vip_level": 0, "vip_expire": 0, "wechat_openid": "", "wechat_nickname": "",
         "wechat_mp_bound": False}
    u.update(fields)
    if not u["nickname"]:
        u["nickname"] = "用户" + (u["phone_number"][-4:] or u["email"].split("@")[0] or uid)
    S.users[uid] = u
    log(f"USER new user_id={uid} phone={u['phone_number']} email={u['email']}")
    return u


def check_pw(pw):
    if len(pw) < 6:
        fail(BAD_PARAM, "密码至少 6 位")
    return pw


def find_user(phone=None, email=None):
    for u in S.users.values():
        if (phone and u["phone_number"] == phone) or (email and u["email"].lower() == email.lower()):
            return u
    return None


def issue_token(u):
    token = secrets.token_hex(20)
    S.tokens[token] = {"user_id": u["user_id"], "expires": time.time() + TOKEN_TTL}
    log(f"TOKEN user_id={u['user_id']} token={token}")
    return token


def vip_active(u):
    return u["vip_level"] == 4 or u["vip_expire"] > time.time()


def user_info(u):
    """AGV2UserInfo. VIP fields only mirror the account; nothing here grants VIP."""
    vip, perm = vip_active(u), u["vip_level"] == 4
    expire = int(u["vip_expire"]) if vip and not perm else 0  # epoch seconds, 0 = none
    return {"user_id": u["user_id"], "phone_number": u["phone_number"], "area_code": u["area_code"],
            "email": u["email"], "nickname": u["nickname"], "avatar": u["avatar"],
            "password": "******" if u["pw"] else "",  # only says whether one is set
            "vip_expire_time": expire, "permanent_vip": perm,
            "vip_msg": "永久会员" if perm else (f"会员有效期至 {now_str(expire)}" if vip else "未开通会员"),
            "is_bind_wechat": bool(u["wechat_openid"]), "wechat_bound": bool(u["wechat_openid"]),
            "wechat_openid": u["wechat_openid"], "wechat_nickname": u["wechat_nickname"],
            "wechat_mp_bound": u["wechat_mp_bound"], "can_wechat_mp_free_unlock": False}


def login_data(u, login_type):
    """V2LoginData: token + ThirdParty."""
    return ok({"token": issue_token(u), "login": {
        "headimgurl": u["avatar"], "qiniuUrl": "", "nickname": u["nickname"],
        "openid": u["wechat_openid"], "unionid": "", "login_type": login_type}})


# ---------------------------------------------------------------- verify codes

def send_code(target, purpose, channel, **shown):
    code = f"{secrets.randbelow(1000000):06d}"
    S.codes[target] = {"code": code, "purpose": purpose, "expires": time.time() + CODE_TTL}
    who = " ".join(f"{k}={v}" for k, v in shown.items())
    log(f"CODE {who} channel={channel} purpose={purpose} code={code}")


def check_code(target, code):
    p = S.codes.get(target)
    if not p or p["expires"] < time.time() or p["code"] != (code or "").strip():
        fail(BAD_CODE, "验证码错误或已过期")
    del S.codes[target]


def phone_key(area, phone):
    return f"phone:{area or '86'}-{phone}"


def need(r, *names):
    vals = [(r.arg(n) or "").strip() for n in names]
    missing = [n for n, v in zip(names, vals) if not v]
    if missing:
        fail(BAD_PARAM, "缺少参数: " + ",".join(missing))
    return vals if len(vals) > 1 else vals[0]


def sms_like(phone, area, purpose, prefer_mp):
    u = find_user(phone=phone)
    mp = prefer_mp and u is not None and u["wechat_mp_bound"]
    channel = "wechat_mp" if mp else "sms"
    send_code(phone_key(area, phone), purpose, channel, phone=phone, area_code=area or "86")
    return ok({"status": "sent", "delivery_channel": channel, "channel": channel,
               "expire_seconds": CODE_TTL, "mp_account_name": ""})


# ---------------------------------------------------------------- routing

ROUTES = []  # (method, compiled path regex, handler, needs login)


def route(method, pattern, login=False):
    rx = re.compile("^" + re.sub(r"\{(\w+)\}", r"(?P<\1>[^/]+)", pattern) + "$")

    def deco(fn):
        ROUTES.append((method, rx, fn, login))
        return fn
    return deco


class Req:
    def __init__(self, method, path, query, headers, body):
        self.method, self.path, self.headers = method, path, headers
        self.args = {k: v[0] for k, v in parse_qs(query, keep_blank_values=True).items()}
        self.files, self.json, self.user, self.token = {}, None, None, None
        ctype = headers.get("Content-Type", "")
        if body and ctype.startswith("application/x-www-form-urlencoded"):
            for k, v in parse_qs(body.decode(), keep_blank_values=True).items():
                self.args[k] = v[0]
        elif body and "json" in ctype:
            self.json = json.loads(body or b"null")
            if isinstance(self.json, dict):
                self.args.update({k: v if isinstance(v, str) else json.dumps(v) for k, v in self.json.items()})
        elif body and ctype.startswith("multipart/"):
            msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
            for part in msg.iter_parts():
                name, fname = part.get_param("name", header="content-disposition"), part.get_filename()
                data = part.get_payload(decode=True) or b""
                if fname is not None:
                    self.files[name] = {"filename": fname, "type": part.get_content_type(), "data": data}
                else:
                    self.args[name] = data.decode("utf-8", "replace")

    def arg(self, name, default=None):
        return self.args.get(name, default)

    def header(self, name, default=""):
        return self.headers.get(name, default)

    @property
    def package(self):
        return self.header("Package-Name") or self.header("package_name")


def authenticate(r, required):
    raw = r.header("Authorization").strip()
    token = raw[7:].strip() if raw.lower().startswith("bearer ") else raw
    if not token:
        if required:
            fail(NOT_LOGGED_IN, "用户未登录")
        return
    t = S.tokens.get(token)
    if t and t["expires"] < time.time():
        del S.tokens[token]
        t = None
    if not t or t["user_id"] not in S.users:
        if required:
            fail(TOKEN_EXPIRED, "登录已过期，请重新登录")
        return
    r.token, r.user = token, S.users[t["user_id"]]


def dispatch(r):
    path = r.path
    if "/api/" in path and not path.startswith("/api/"):  # base URL with a path prefix
        path = path[path.index("/api/"):]
    for method, rx, fn, login in sorted(ROUTES, key=lambda x: "(?P<" in x[1].pattern):  # fixed paths first
        m = rx.match(path)
        if m and method == r.method:
            r.args.update(m.groupdict())
            with S.lock:
                try:
                    authenticate(r, login)
                    res = fn(r)
                except ApiError as e:
                    res = {"code": e.code, "message": e.message, "data": None}
                S.save()
            return 200, res
    return 404, {"code": 404, "message": f"no route {r.method} {path}", "data": None}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def handle_any(self):
        u = urlsplit(self.path)
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            status, res = dispatch(Req(self.command, u.path, u.query, self.headers, body))
        except Exception as e:  # a bug here must not kill the server
            status, res = 500, {"code": 500, "message": f"{type(e).__name__}: {e}", "data": None}
        if isinstance(res, Raw):
            status, ctype, out, code = res.status, res.ctype, res.data, "file"
        else:
            ctype, code = "application/json; charset=utf-8", res.get("code")
            out = json.dumps(res, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)
        log(f"REQ {self.command} {u.path} -> {status} {code}")

    do_GET = do_POST = do_PUT = do_DELETE = do_PATCH = handle_any

    def log_message(self, fmt, *args):
        pass


# ---------------------------------------------------------------- app / params

def derive_app_key(pkg):
    """Mirrors PackageMappingUtils.deriveAppKeyFromPackageName (prefix and variant suffix off)."""
    key = pkg or ""
    for prefix in ("com.norbelia.", "com.anguo."):
        if key.startswith(prefix):
            key = key[len(prefix):]
            break
    return re.sub(r"\.(huawei|hm|honor|vivo|oppo|xiaomi|tencent|baidu|meizu|samsung|lenovo|nubia|coolpad"
                  r"|ios|agtest|test)$", "", key)


def mapping_for(pkg, platform="android"):
    if pkg not in S.packages:
        S.packages[pkg] = {"id": len(S.packages) + 1, "app_name": derive_app_key(pkg), "app_key": derive_app_key(pkg),
                           "package_name": pkg, "platform": platform, "android_package": pkg,
                           "ios_package": None, "harmony_package": None, "mini_app_id": None,
                           "created_at": now_str(), "updated_at": now_str()}
    return S.packages[pkg]


def admin_params(pkg):
    """AdminParams: every field the app reads. Pay/ad/login ids stay empty (nothing is set up)."""
    p = {"name": derive_app_key(pkg), "package_name": pkg, "main_package_name": pkg,
         "version_code": 0, "version_name": "", "down_app_url": "", "apk_file_size": 0, "update_str": "",
         "logo_url": "", "app_desc": "", "registration_number": "", "openHelp": 0, "supportWechatLogin": False,
         "alias": "", "params": "", "json_params": "{}", "track_switch": 0, "vip_membership_privileges": "",
         "month_price_1": 10, "month_price_3": 25, "month_price_12": 88, "permanent_price": 198,
         "qq_hulian_app_id": "", "pay_wechat_app_id": "", "pay_alipay_app_id": "", "sub_channel_id": "",
         "um_sdk_auth_info": ""}
    p.update({k: "" for k in ("pangolin_app_id", "pangolin_open_screen_id", "pangolin_banner_id",
                              "pangolin_new_insert_id", "pangolin_native_express_id", "pangolin_excitation_id",
                              "pangolin_gro_more_open_screen_id", "pangolin_gro_more_banner_id",
                              "pangolin_gro_more_insert_full_id", "pangolin_gro_more_excitation_id",
                              "pangolin_gro_more_express_id")})
    p.update(ADMIN_OVERRIDES)
    return p


@route("GET", "/api/v2/admin/params")
def get_admin_params(r):
    return ok(admin_params(r.package))


@route("GET", "/api/v2/admin/other/params")
def get_other_params(r):
    return ok(admin_params(r.arg("package_name") or r.package))


@route("GET", "/api/v2/packageMappings/platform/{platform}")
def package_mappings(r):
    return ok(mapping_for(r.package, r.arg("platform")))


@route("GET", "/api/v1/admin/app/admin/allPackageName")
def all_package_names(r):
    if r.package:
        mapping_for(r.package)
    return ok([{"package_name": m["package_name"], "app_key": m["app_key"], "platform": m["platform"]}
               for m in S.packages.values()])


# ---------------------------------------------------------------- codes, login, register

@route("POST", "/api/v2/sendSms")
def send_sms(r):
    phone = need(r, "phone")
    prefer_mp = r.arg("force_sms", "0") != "1" and r.arg("prefer_wechat", "1") == "1"
    return sms_like(phone, r.arg("area_code"), r.arg("channel") or "login", prefer_mp)


@route("POST", "/api/v2/wechat/mp/send-code")
def send_wechat_mp_code(r):
    return sms_like(need(r, "phone"), r.arg("area_code"), r.arg("channel") or "login", True)


@route("POST", "/api/v2/sendEmailCode")
def send_email_code(r):
    addr, purpose = need(r, "email"), r.arg("type") or "register"
    if "@" not in addr:
        fail(BAD_PARAM, "邮箱格式不正确")
    if purpose == "register" and find_user(email=addr):
        fail(EXISTS, "该邮箱已注册")
    if purpose != "register" and not find_user(email=addr):
        fail(NOT_FOUND, "该邮箱未注册")
    send_code("email:" + addr.lower(), purpose, "email", email=addr)
    return ok(None, "验证码已发送")


@route("POST", "/api/v2/login")
def login_by_code(r):
    phone, code = need(r, "phone_number", "code")
    area = r.arg("area_code") or "86"
    check_code(phone_key(area, phone), code)
    u = find_user(phone=phone) or new_user(phone_number=phone, area_code=area)
    return login_data(u, "phone")


@route("POST", "/api/v2/loginByPwd")
def login_by_password(r):
    phone, pw = need(r, "phone_number", "password")
    u = find_user(phone=phone)
    if not u or not u["pw"] or u["pw"] != hash_pw(pw, u["salt"]):
        fail(BAD_LOGIN, "账号或密码错误")
    return login_data(u, "phone")


@route("POST", "/api/v2/loginByEmail")
def login_by_email(r):
    addr, pw = need(r, "email", "password")
    u = find_user(email=addr)
    if not u or not u["pw"] or u["pw"] != hash_pw(pw, u["salt"]):
        fail(BAD_LOGIN, "账号或密码错误")
    return login_data(u, "email")


def register_invite(r):
    """The invite code given at registration, refused before the account is made as the invite route
    (routes_support) would refuse it."""
    invite = r.arg("invite_code")
    if invite:
        sys.modules["routes_support"].inviter_of(invite, None)
    return invite


@route("POST", "/api/v2/registerByPhone")
def register_by_phone(r):
    phone, pw, code = need(r, "phone", "password", "code")
    check_pw(pw)
    area = r.arg("area_code") or "86"
    if find_user(phone=phone):
        fail(EXISTS, "该手机号已注册")
    invite = register_invite(r)
    check_code(phone_key(area, phone), code)
    u = new_user(phone_number=phone, area_code=area)
    u["pw"] = hash_pw(pw, u["salt"])
    if invite:
        sys.modules["routes_support"].bind_invite(u["user_id"], invite)
    return ok(None, "注册成功")


@route("POST", "/api/v2/registerByEmail")
def register_by_email(r):
    addr, pw, code = need(r, "email", "password", "code")
    check_pw(pw)
    if find_user(email=addr):
        fail(EXISTS, "该邮箱已注册")
    invite = register_invite(r)
    check_code("email:" + addr.lower(), code)
    u = new_user(email=addr)
    u["pw"] = hash_pw(pw, u["salt"])
    if invite:
        sys.modules["routes_support"].bind_invite(u["user_id"], invite)
    return ok(None, "注册成功")


@route("POST", "/api/v2/forgetPasswordByEmail")
def forget_password_by_email(r):
    addr, pw, code = need(r, "email", "password", "code")
    u = find_user(email=addr) or fail(NOT_FOUND, "该邮箱未注册")
    check_pw(pw)
    check_code("email:" + addr.lower(), code)
    u["pw"] = hash_pw(pw, u["salt"])
    return ok(None, "密码已重置")


@route("GET", "/api/v2/checkPhoneExist")
def check_phone_exist(r):
    return ok({"exist": find_user(phone=need(r, "phone")) is not None})


@route("POST", "/api/v2/bind-phone", login=True)
def bind_phone(r):
    phone, code = need(r, "phone", "code")
    area = r.arg("area_code") or "86"
    other = find_user(phone=phone)
    if other and other is not r.user:
        fail(EXISTS, "该手机号已绑定其他账号")
    check_code(phone_key(area, phone), code)
    r.user.update(phone_number=phone, area_code=area)
    return ok(None, "绑定成功")


@route("GET", "/api/v2/userInfo", login=True)
def get_user_info(r):
    return ok(user_info(r.user))


@route("GET", "/api/v2/logout")
def logout(r):
    if r.token:
        S.tokens.pop(r.token, None)
        log(f"LOGOUT user_id={r.user['user_id']}")
    return ok(None, "已退出登录")


# ---------------------------------------------------------------- points (integral)

def points_of(u):
    return S.points.setdefault(u["user_id"], {"total": 0, "history": []})


def change_points(r, sign):
    try:
        amount = int(need(r, "fraction"))
    except ValueError:
        fail(BAD_PARAM, "fraction 必须是整数")
    if amount <= 0:
        fail(BAD_PARAM, "fraction 必须大于 0")
    p = points_of(r.user)
    if sign < 0 and p["total"] < amount:
        fail(NO_POINTS, "积分不足")
    p["total"] += sign * amount
    p["history"].insert(0, {"fraction": amount, "subject": r.arg("subject") or "", "created_time": now_str(),
                            "package_name": r.package, "app_key": r.header("App-Key"),
                            "platform": r.header("Platform") or "android", "app_name": derive_app_key(r.package),
                            "operation": 1 if sign > 0 else 2, "total_fraction": p["total"],
                            "device_unique_id": r.header("Device-Unique-Id")})
    log(f"POINTS user_id={r.user['user_id']} {'+' if sign > 0 else '-'}{amount} total={p['total']}")
    return ok(None)


@route("GET", "/api/v2/integral/getInfo", login=True)
def points_info(r):
    return ok({"total_fraction": points_of(r.user)["total"]})


@route("POST", "/api/v2/integral/addIntegral", login=True)
def points_add(r):
    return change_points(r, +1)


@route("POST", "/api/v2/integral/reduceIntegral", login=True)
def points_reduce(r):
    return change_points(r, -1)


@route("GET", "/api/v2/integral/historyList", login=True)
def points_history(r):
    return ok(slice_page(points_of(r.user)["history"], r.arg("page"), r.arg("size")))


# ---------------------------------------------------------------- main

def main():
    global S, ADMIN_OVERRIDES
    ap = argparse.ArgumentParser(description="Local stand-in for the app's Go/PHP backend")
    ap.add_argument("--port", type=int, default=8765)
    ap.add_argument("--data", help="directory for state.json (and an optional admin_params.json)")
    a = ap.parse_args()
    S = State(a.data)
    # Endpoints of each part live beside this file as routes_*.py (`from server import route, ok, ...`).
    sys.modules.setdefault("server", sys.modules[__name__])
    sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
    for name in sorted(f[:-3] for f in os.listdir(sys.path[0]) if f.startswith("routes_") and f.endswith(".py")):
        importlib.import_module(name)
    if a.data and os.path.exists(os.path.join(a.data, "admin_params.json")):
        with open(os.path.join(a.data, "admin_params.json"), encoding="utf-8") as f:
            ADMIN_OVERRIDES = json.load(f)
    httpd = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    httpd.daemon_threads = True
    log(f"listening on 127.0.0.1:{httpd.server_address[1]}")
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
