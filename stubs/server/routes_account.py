"""Account, VIP, points and withdraw endpoints of the stand-in server.

Per-account state lives in the account record (saved with the users): trial flag, withdraw
account and withdrawals, orders, the WeChat official-account free unlock. Scan sessions are
short-lived and kept in memory. Orders are created and never paid: VIP changes only through
the one-day trial (once per account), the points exchange and the invite reward
(routes_support.py: a day for each friend who binds one's code, permanent VIP at the last step).

The two "/wechat/..." GET routes at the end stand for WeChat's side of a scan (the user scanning
a QR in WeChat and authorising, or following the official account); the real backend learns of
these through WeChat's callbacks.
"""
import secrets
import time

import server
from server import (route, ok, fail, page, need, check_code, check_pw, hash_pw, find_user, issue_token, login_data,
                    phone_key, points_of, admin_params, derive_app_key, vip_active, now_str, log, S,
                    BAD_PARAM, BAD_CODE, BAD_LOGIN, EXISTS, NOT_FOUND, NO_POINTS)

DAY = 86400
SCAN_TTL = 300
WECHAT_SCANS = {}   # scene_id -> {"status", "openid", "nickname", "avatar", "expires"}
APP_SCANS = {}      # ticket -> {"status", "client_type", "app_key", "app_name", "token", "user_id", "expires"}
MP_SCENES = {}      # scene_str -> user_id
WITHDRAW_METHOD = {"id": 1, "method_name": "支付宝", "min_amount": 1, "max_amount": 200, "withdrawal_fee": 1.0,
                   "tips": "提现 1 元需 1000 积分，1-3 个工作日到账"}
VIP_DAYS = {1: 30, 2: 90, 3: 365}
PRICE_KEYS = {1: "month_price_1", 2: "month_price_3", 3: "month_price_12", 4: "permanent_price"}

# ---------------------------------------------------------------- user info extras

_user_info = server.user_info


def user_info_ext(u):
    """Fills what AGV2UserInfo reads beyond server.user_info: the VIP end as a Unix time, the MP free unlock."""
    d = _user_info(u)
    d["vip_expire_time"] = int(u["vip_expire"]) if vip_active(u) and u["vip_level"] != 4 else 0
    d["can_wechat_mp_free_unlock"] = bool(u["wechat_mp_bound"] and u.get("mp_free_unlock", 0) > 0)
    return d


server.user_info = user_info_ext


def extend_vip(u, days=None, level=1):
    if days is None:
        u["vip_level"] = 4
    else:
        u["vip_expire"] = max(u["vip_expire"], time.time()) + days * DAY
        u["vip_level"] = max(u["vip_level"], level) if u["vip_level"] != 4 else 4
    expire = now_str(u['vip_expire']) if u['vip_expire'] else '-'
    log(f"VIP user_id={u['user_id']} level={u['vip_level']} expire={expire}")


def spend_points(r, amount, subject):
    p = points_of(r.user)
    if p["total"] < amount:
        fail(NO_POINTS, "积分不足")
    p["total"] -= amount
    p["history"].insert(0, {"fraction": amount, "subject": subject, "created_time": now_str(),
                            "package_name": r.package,
                            "app_key": r.header("App-Key"), "platform": r.header("Platform") or "android",
                            "app_name": derive_app_key(r.package), "operation": 2, "total_fraction": p["total"],
                            "device_unique_id": r.header("Device-Unique-Id")})


# ---------------------------------------------------------------- codes: addresses that must be new

def send_email_code_ext(r):
    """sendEmailCode, with modify_email and bind also needing an address nobody uses (as register does)."""
    addr, purpose = need(r, "email"), r.arg("type") or "register"
    if purpose in ("modify_email", "bind"):
        if "@" not in addr:
            fail(BAD_PARAM, "邮箱格式不正确")
        if find_user(email=addr):
            fail(EXISTS, "该邮箱已被使用")
        server.send_code("email:" + addr.lower(), purpose, "email", email=addr)
        return ok(None, "验证码已发送")
    return _send_email_code(r)


_send_email_code = server.send_email_code
for i, (m, rx, fn, login) in enumerate(server.ROUTES):
    if fn is _send_email_code:
        server.ROUTES[i] = (m, rx, send_email_code_ext, login)


# ---------------------------------------------------------------- profile, bind, modify, passwords

@route("PUT", "/api/v2/changeNickname", login=True)
def change_nickname(r):
    name = need(r, "nickname")
    if len(name) > 20:
        fail(BAD_PARAM, "昵称不能超过 20 个字")
    r.user["nickname"] = name
    return ok(None, "修改成功")


@route("PUT", "/api/v2/changeAvatar", login=True)
def change_avatar(r):
    key = need(r, "key")
    r.user["avatar"] = key if key.startswith("http") else f"http://{r.header('Host')}/files/{key.lstrip('/')}"
    return ok(None, "修改成功")


@route("POST", "/api/v2/bind-email", login=True)
def bind_email(r):
    addr, code = need(r, "email", "code")
    other = find_user(email=addr)
    if other and other is not r.user:
        fail(EXISTS, "该邮箱已绑定其他账号")
    check_code("email:" + addr.lower(), code)
    r.user["email"] = addr
    return ok(None, "绑定成功")


@route("PUT", "/api/v2/modifyEmail", login=True)
def modify_email(r):
    return bind_email(r)


@route("PUT", "/api/v2/modifyPhone", login=True)
def modify_phone(r):
    phone, code = need(r, "phone", "code")
    area = r.arg("area_code") or r.user["area_code"] or "86"
    if find_user(phone=phone):
        fail(EXISTS, "该手机号已存在")
    check_code(phone_key(area, phone), code)
    r.user.update(phone_number=phone, area_code=area)
    return ok(None, "修改成功")


@route("POST", "/api/v2/setPwd", login=True)
def set_password(r):
    r.user["pw"] = hash_pw(check_pw(need(r, "password")), r.user["salt"])
    return ok(None, "设置成功")


@route("POST", "/api/v2/changePassword", login=True)
def change_password(r):
    r.user["pw"] = hash_pw(check_pw(need(r, "newPwd")), r.user["salt"])
    return ok(None, "修改成功")


@route("POST", "/api/v2/forgetPassword")
def forget_password(r):
    """By the reset code sent to the account's phone (the logged-in user's, or whichever phone it was sent to)."""
    code, pw = need(r, "code", "password")
    check_pw(pw)
    if r.user:
        key = phone_key(r.user["area_code"], r.user["phone_number"])
    else:
        key = next((k for k, v in S.codes.items() if k.startswith("phone:") and v["purpose"] == "reset"
                    and v["code"] == code.strip()), None) or fail(BAD_CODE, "验证码错误或已过期")
    u = find_user(phone=key.split("-", 1)[1]) or fail(NOT_FOUND, "账号不存在")
    check_code(key, code)
    u["pw"] = hash_pw(pw, u["salt"])
    return ok(None, "密码已重置")


@route("DELETE", "/api/v2/deleteAccount", login=True)
def delete_account(r):
    uid = r.user["user_id"]
    S.users.pop(uid, None)
    S.points.pop(uid, None)
    for t in [t for t, v in S.tokens.items() if v["user_id"] == uid]:
        del S.tokens[t]
    log(f"USER deleted user_id={uid}")
    return ok(None, "账号已注销")


# ---------------------------------------------------------------- third-party (WeChat) bind / login

@route("POST", "/api/v2/{loginType}/bind", login=True)
def bind_third(r):
    openid = need(r, "openid")
    other = next((u for u in S.users.values() if u["wechat_openid"] == openid), None)
    if other and other is not r.user:
        fail(EXISTS, "该微信已绑定其他账号")
    r.user.update(wechat_openid=openid, wechat_nickname=r.arg("nickname") or "")
    if not r.user["avatar"] and r.arg("image_url"):
        r.user["avatar"] = r.arg("image_url")
    return login_data(r.user, r.arg("loginType"))


@route("POST", "/api/v2/{loginType}/unbind", login=True)
def unbind_third(r):
    if not r.user["wechat_openid"]:
        fail(NOT_FOUND, "未绑定微信")
    if not (r.user["phone_number"] or r.user["email"]):
        fail(BAD_PARAM, "这是你唯一的登录方式，不能解绑")
    r.user.update(wechat_openid="", wechat_nickname="")
    return ok(None, "解绑成功")


@route("POST", "/api/v2/{loginType}/thirdParty/loginOrGetInfo")
def third_login(r):
    # The code a WeChat / QQ / carrier SDK hands out can only be redeemed with those services.
    fail(BAD_LOGIN, "该登录方式不可用，请使用扫码登录")


# ---------------------------------------------------------------- WeChat QR login

def wechat_scan(scene):
    s = WECHAT_SCANS.get(scene) or fail(NOT_FOUND, "二维码不存在")
    if s["status"] in ("waiting", "scanned") and s["expires"] < time.time():
        s["status"] = "expired"
    return s


@route("POST", "/api/v2/wechat/scan/create")
def wechat_scan_create(r):
    scene = secrets.token_hex(8)
    WECHAT_SCANS[scene] = {"status": "waiting", "openid": "", "nickname": "", "avatar": "",
                           "expires": time.time() + SCAN_TTL}
    log(f"WECHAT scan created scene={scene}")
    return ok({"scene_id": scene, "qr_url": f"http://{r.header('Host')}/wechat/scan/{scene}", "expires_in": SCAN_TTL})


@route("GET", "/api/v2/wechat/scan/check")
def wechat_scan_check(r):
    s = wechat_scan(need(r, "scene_id"))
    d = {"status": s["status"], "is_bound": False, "token": "", "user_id": "", "openid": s["openid"], "unionid": "",
         "nickname": s["nickname"], "avatar": s["avatar"], "third_party": None}
    if s["status"] == "authorized":
        u = next((u for u in S.users.values() if u["wechat_openid"] == s["openid"]), None)
        if u:
            d.update(is_bound=True, token=issue_token(u), user_id=u["user_id"])
        else:
            d["third_party"] = {"headimgurl": s["avatar"], "qiniuUrl": "", "nickname": s["nickname"],
                                "openid": s["openid"], "unionid": "", "login_type": "wechat"}
        s["status"] = "used"
    return ok(d)


@route("GET", "/wechat/scan/{scene}")
def wechat_side_scan(r):
    """WeChat's side: ?step=scan marks it scanned; ?openid=...&nickname=... authorises."""
    s = wechat_scan(r.arg("scene"))
    if s["status"] not in ("waiting", "scanned"):
        fail(BAD_PARAM, "二维码已失效")
    if r.arg("openid"):
        s.update(status="authorized", openid=r.arg("openid"), nickname=r.arg("nickname") or "微信用户",
                 avatar=r.arg("avatar") or "")
    else:
        s["status"] = "scanned"
    return ok({"status": s["status"]})


# ---------------------------------------------------------------- app QR login
# (this device shows the QR, a logged-in one approves)

def app_scan(ticket):
    s = APP_SCANS.get(ticket) or fail(NOT_FOUND, "二维码不存在")
    if s["status"] in ("waiting", "scanned") and s["expires"] < time.time():
        s["status"] = "expired"
    return s


@route("POST", "/api/v2/app/scan/create")
def app_scan_create(r):
    ticket = "agscan_" + secrets.token_hex(10)
    APP_SCANS[ticket] = {"status": "waiting", "client_type": r.arg("client_type") or "app",
                         "app_key": r.arg("app_key") or "", "app_name": r.arg("app_name") or "", "token": "",
                         "user_id": "", "expires": time.time() + SCAN_TTL}
    return ok({"ticket": ticket, "qr_url": f"http://{r.header('Host')}/scan/login?ticket={ticket}",
               "app_key": r.arg("app_key") or "", "app_name": r.arg("app_name") or "", "expires_in": SCAN_TTL})


@route("GET", "/api/v2/app/scan/check")
def app_scan_check(r):
    s = app_scan(need(r, "ticket"))
    u = S.users.get(s["user_id"])
    d = {"ticket": r.arg("ticket"), "status": s["status"], "client_type": s["client_type"], "app_key": s["app_key"],
         "app_name": s["app_name"], "nickname": u["nickname"] if u else None, "avatar": u["avatar"] if u else None,
         "token": None, "token_type": None, "user": server.user_info(u) if u and s["status"] == "authorized" else None}
    if s["status"] == "authorized":
        d.update(token=s["token"], token_type="Bearer")
        s["status"] = "used"
    return ok(d)


@route("POST", "/api/v2/app/scan/scanned", login=True)
def app_scan_scanned(r):
    s = app_scan(need(r, "ticket"))
    if s["status"] != "waiting":
        fail(BAD_PARAM, "二维码已失效")
    s.update(status="scanned", user_id=r.user["user_id"])
    return ok({"ticket": r.arg("ticket"), "status": "scanned", "client_type": s["client_type"],
               "app_key": s["app_key"], "app_name": s["app_name"],
               "client_ip": r.header("X-Forwarded-For") or "127.0.0.1", "created_at": now_str()})


@route("POST", "/api/v2/app/scan/confirm", login=True)
def app_scan_confirm(r):
    s = app_scan(need(r, "ticket"))
    if s["status"] != "scanned" or s["user_id"] != r.user["user_id"]:
        fail(BAD_PARAM, "二维码已失效")
    s.update(status="authorized", token=issue_token(r.user))
    return ok(None, "已确认登录")


@route("POST", "/api/v2/app/scan/cancel")
def app_scan_cancel(r):
    s = app_scan(need(r, "ticket"))
    if s["status"] in ("waiting", "scanned"):
        s["status"] = "canceled"
    return ok(None)


# ---------------------------------------------------------------- WeChat official account

@route("GET", "/api/v2/wechat/mp/bind-qrcode", login=True)
def mp_qrcode(r):
    scene = "mpbind_" + secrets.token_hex(6)
    MP_SCENES[scene] = r.user["user_id"]
    u = r.user
    return ok({"scene_str": scene, "ticket": scene, "qr_url": f"http://{r.header('Host')}/wechat/mp/scan/{scene}",
               "show_url": f"http://{r.header('Host')}/wechat/mp/scan/{scene}", "mp_account_name": "示例科技",
               "user_id": u["user_id"], "phone_number": u["phone_number"], "is_bound": u["wechat_mp_bound"],
               "can_free_unlock": u.get("mp_free_unlock", 0) > 0,
               "is_first_bind_valid": not u.get("mp_ever_bound", False)})


@route("GET", "/api/v2/wechat/mp/bind-status", login=True)
def mp_status(r):
    u = r.user
    return ok({"is_bound": u["wechat_mp_bound"], "openid": u.get("mp_openid", ""),
               "can_free_unlock": u["wechat_mp_bound"] and u.get("mp_free_unlock", 0) > 0,
               "reward_status": 1 if u.get("mp_ever_bound") else -1})


@route("GET", "/wechat/mp/scan/{scene}")
def mp_side_follow(r):
    """WeChat's side: the user scans the bind QR and follows the official account (?openid=...)."""
    uid = MP_SCENES.pop(r.arg("scene"), None)
    u = S.users.get(uid) or fail(NOT_FOUND, "二维码已失效")
    first = not u.get("mp_ever_bound", False)
    u.update(wechat_mp_bound=True, mp_openid=need(r, "openid"), mp_ever_bound=True)
    if first:
        u["mp_free_unlock"] = 1
    return ok({"is_bound": True})


@route("POST", "/api/v2/wechat/mp/consume-free-unlock", login=True)
def mp_consume(r):
    u = r.user
    if not u["wechat_mp_bound"] or u.get("mp_free_unlock", 0) <= 0:
        fail(BAD_PARAM, "没有可用的免费解锁次数")
    u["mp_free_unlock"] -= 1
    return ok(None, "已解锁")


@route("POST", "/api/v2/wechat/mp/unbind", login=True)
def mp_unbind(r):
    r.user.update(wechat_mp_bound=False, mp_openid="")
    return ok(None, "解绑成功")


# ---------------------------------------------------------------- orders (created, never paid), trial, exchange

def new_order(r, kind, money, **extra):
    oid = "AG" + time.strftime("%Y%m%d%H%M%S") + secrets.token_hex(3)
    r.user.setdefault("orders", []).insert(0, dict(order_id=oid, kind=kind, money=money, status="unpaid",
                                                   method=r.arg("type") or "", created_at=now_str(), **extra))
    log(f"ORDER {oid} user_id={r.user['user_id']} {kind} money={money} (unpaid)")
    return ok({"courseSkuCode": oid, "h5_url": "", "prepay_id": oid, "mch_id": "", "nonce_str": secrets.token_hex(8),
               "timestamp": str(int(time.time())), "package_value": "Sign=WXPay", "sign": ""})


@route("POST", "/api/v2/vip/createOrder", login=True)
def vip_order(r):
    level = int(need(r, "level"))
    if level not in PRICE_KEYS:
        fail(BAD_PARAM, "会员等级无效")
    return new_order(r, "vip", float(admin_params(r.package)[PRICE_KEYS[level]]), level=level)


@route("POST", "/api/v2/integral/createOrder", login=True)
def points_order(r):
    return new_order(r, "points", float(need(r, "money")), integral=int(need(r, "integral")))


@route("GET", "/api/v2/vip/isGetOneDayVipV2", login=True)
def trial_status(r):
    return ok({"has_claimed_free_vip": 1 if r.user.get("trial_used") else 0})


@route("POST", "/api/v2/vip/getOneDayVipByTryOut", login=True)
def trial_grant(r):
    if r.user.get("trial_used"):
        fail(EXISTS, "已领取过一天会员")
    r.user["trial_used"] = True
    extend_vip(r.user, 1)
    return ok(None, "已领取一天会员")


@route("POST", "/api/v2/vip/integralExchangeVip", login=True)
def exchange_vip(r):
    level = int(need(r, "level"))
    if level not in PRICE_KEYS:
        fail(BAD_PARAM, "会员等级无效")
    if r.user["vip_level"] == 4:
        fail(EXISTS, "已是永久会员")
    cost = int(float(admin_params(r.package)[PRICE_KEYS[level]]) * 1000)
    spend_points(r, cost, r.arg("subject") or "积分兑换会员")
    extend_vip(r.user, VIP_DAYS.get(level), level)
    return ok(None, "兑换成功")


# ---------------------------------------------------------------- withdraw

@route("GET", "/api/v2/withdraw/check", login=True)
def withdraw_check(r):
    return ok({"accounts": r.user.get("withdraw_account"), "methods": [WITHDRAW_METHOD]})


@route("POST", "/api/v2/withdraw/bindV2", login=True)
def withdraw_bind(r):
    account, name = need(r, "account", "name")
    old = r.user.get("withdraw_account") or {}
    r.user["withdraw_account"] = {"id": old.get("id") or S.next_id, "user_id": r.user["user_id"],
                                  "withdrawal_method_id": int(r.arg("withdraw_method_id") or 1), "account": account,
                                  "name": name, "package_name": r.package, "app_key": derive_app_key(r.package),
                                  "platform": "android", "created_at": old.get("created_at") or now_str(),
                                  "updated_at": now_str()}
    if not old:
        S.next_id += 1
    return ok(None, "绑定成功")


@route("POST", "/api/v2/withdraw/withdrawV2", login=True)
def withdraw_apply(r):
    acct = r.user.get("withdraw_account") or fail(NOT_FOUND, "请先绑定支付宝")
    try:
        amount = float(need(r, "amount"))
    except ValueError:
        fail(BAD_PARAM, "金额无效")
    m = WITHDRAW_METHOD
    if amount < m["min_amount"]:
        fail(BAD_PARAM, f"最低提现 {m['min_amount']} 元")
    if amount > m["max_amount"]:
        fail(BAD_PARAM, f"单次最多提现 {m['max_amount']} 元")
    spend_points(r, int(amount * 1000 / m["withdrawal_fee"]), "提现")
    r.user.setdefault("withdrawals", []).insert(0, {"amount": amount, "status": "pending", "created_at": now_str(),
                                                   "updated_at": now_str(), "replay_msg": "",
                                                   "account": acct["account"]})
    return ok(None, "提现申请已提交")


@route("GET", "/api/v2/withdraw/listV2", login=True)
def withdraw_list(r):
    return page(r.user.get("withdrawals", []), r.arg("page"), 15)
