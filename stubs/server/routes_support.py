"""Stand-in endpoints for support and settings (feedback, files, contact, market URL) and for
gifts, orders, addresses, logistics, invites and coupons. Field names follow the app's beans
(bean/Feedback*.kt, ConversationDto, FileDomainsBean, QQWechat, Goods, GoodsList, SubGoods,
GoodsOrder, Receipt, Express, InviteInfoData, InviteBindResult, Jutuike*).
State lives in memory on server.S (not written to state.json)."""
import json, re, secrets, time
from urllib.parse import quote, unquote, urlsplit

import server
from server import route, ok, fail, page, slice_page, need, now_str, points_of, derive_app_key, log, Raw
from server import BAD_PARAM, NOT_FOUND, EXISTS, NO_POINTS


def st():
    """This module's state, kept on the shared State object."""
    S = server.S
    if not hasattr(S, "support"):
        S.support = {"next": 1, "feedback": [], "conv": {}, "files": {}, "orders": [], "receipts": [],
                     "invite_codes": {}, "invited_by": {},
                     "goods": [dict(id=1, name="定制保温杯", publicity_map="", lowest_price=300, draw_square=0,
                                    platform_fee=0),
                               dict(id=2, name="蓝牙耳机", publicity_map="", lowest_price=1500, draw_square=0,
                                    platform_fee=0),
                               dict(id=3, name="帆布袋", publicity_map="", lowest_price=100, draw_square=0,
                                    platform_fee=0)],
                     "subs": [dict(id=11, good_id=1, price=300, name="白色", publicity_map_index=0, stock=20),
                              dict(id=12, good_id=1, price=320, name="黑色", publicity_map_index=0, stock=5),
                              dict(id=21, good_id=2, price=1500, name="标准版", publicity_map_index=0, stock=3),
                              dict(id=31, good_id=3, price=100, name="米色", publicity_map_index=0, stock=50)]}
    return S.support


def next_id():
    s = st()
    s["next"] += 1
    return s["next"]


def base_url(r):
    return "http://" + (r.header("Host") or "127.0.0.1")


def as_int(v, default=0):
    try:
        return int(float(v))
    except (TypeError, ValueError):
        return default


def mine(items, r, id_value, what):
    for it in items:
        if str(it["id"]) == str(id_value) and it["user_id"] == r.user["user_id"]:
            return it
    fail(NOT_FOUND, what + "不存在")


def public(d):
    return {k: v for k, v in d.items() if k != "user_id"}


# ---------------------------------------------------------------- feedback

@route("POST", "/api/v2/feedback", login=True)
def feedback_submit(r):
    body = r.json if isinstance(r.json, dict) else r.args
    content = (body.get("content") or "").strip()
    if not content:
        fail(BAD_PARAM, "反馈内容不能为空")
    files = body.get("files") or []
    if isinstance(files, str):
        files = json.loads(files or "[]")
    fb = {"id": next_id(), "user_id": r.user["user_id"], "category": body.get("category") or "",
          "content": content, "status": 0, "freeVip": 0, "createTime": int(time.time()),
          "feedBackFiles": [{"isVideo": 1 if f.get("isVideo") in (True, 1, "true") else 0, "qiniuKey": f.get("key", "")}
                            for f in files],
          "contact": body.get("contact"), "packageName": body.get("packageName") or r.package,
          "appVersion": body.get("appVersion", ""), "model": body.get("model", "")}
    st()["feedback"].insert(0, fb)
    st()["conv"][str(fb["id"])] = []
    log(f"FEEDBACK id={fb['id']} user_id={fb['user_id']} files={len(fb['feedBackFiles'])}")
    return ok(None, "提交成功")


@route("GET", "/api/v2/feedback/list", login=True)
def feedback_list(r):
    items = [public(f) for f in st()["feedback"] if f["user_id"] == r.user["user_id"]]
    return page(items, r.arg("page"), r.arg("size") or 20)


@route("DELETE", "/api/v2/feedback/{id}", login=True)
def feedback_delete(r):
    fb = mine(st()["feedback"], r, r.arg("id"), "反馈")
    st()["feedback"].remove(fb)
    st()["conv"].pop(str(fb["id"]), None)
    return ok(None, "删除成功")


@route("GET", "/api/v2/feedback/conversations/{feedbackId}", login=True)
def feedback_conversations(r):
    fb = mine(st()["feedback"], r, r.arg("feedbackId"), "反馈")
    return page(st()["conv"].get(str(fb["id"]), []), r.arg("page"), r.arg("size") or 20)


@route("POST", "/api/v2/feedback/conversations", login=True)
def feedback_reply(r):
    fb = mine(st()["feedback"], r, r.arg("feedbackId"), "反馈")
    msg = (r.arg("message") or "").strip()
    if not msg:
        fail(BAD_PARAM, "内容不能为空")
    st()["conv"].setdefault(str(fb["id"]), []).append(
        {"id": next_id(), "avatar": r.user.get("avatar", ""), "isAdmin": 0, "message": msg})
    if fb["status"] == 30:
        fb["status"] = 10
    return ok(None)


@route("POST", "/api/v2/admin/feedback/reply")
def feedback_admin_reply(r):
    """Operator side (no app screen): answers a feedback, which marks it "waiting for reply"."""
    fid, msg = need(r, "feedbackId", "message")
    fb = next((f for f in st()["feedback"] if str(f["id"]) == fid), None) or fail(NOT_FOUND, "反馈不存在")
    st()["conv"].setdefault(fid, []).append({"id": next_id(), "avatar": "", "isAdmin": 1, "message": msg})
    fb["status"] = as_int(r.arg("status"), 20)
    return ok(None)


# ---------------------------------------------------------------- files (feedback attachments, avatars)

@route("GET", "/api/v2/open/file/domains")
def file_domains(r):
    return ok({"others": base_url(r), "uploads": base_url(r)})


@route("POST", "/api/files/upload")
def file_upload(r):
    f = r.files.get("file") or fail(BAD_PARAM, "缺少文件")
    path = (r.arg("path") or "").strip() or f"upload/{secrets.token_hex(8)}_{f['filename']}"
    st()["files"][path] = {"size": len(f["data"]), "type": f["type"], "data": f["data"]}
    log(f"FILE upload path={path} size={len(f['data'])}")
    # The app shows and previews what this answers: the file's address on the "others" domain.
    return ok({"path": file_domains(r)["data"]["others"] + "/files/" + quote(path)})


def stored_path(p):
    """The stored path of a file named by its path or by its address (http://host/files/path)."""
    return unquote(urlsplit(p).path)[len("/files/"):] if p.startswith("http") else p


@route("DELETE", "/api/files/delete")
def file_delete(r):
    existed = st()["files"].pop(stored_path(need(r, "path")), None) is not None
    return ok({"delete": existed})


def file_get(r):
    """Serves a stored file (feedback attachments, avatars) at its address; 404 when none."""
    f = st()["files"].get(unquote(r.arg("path")))
    return Raw(f["data"], f["type"]) if f else Raw(b"", "text/plain", 404)


# The path holds slashes, which a {name} of route() doesn't match.
server.ROUTES.append(("GET", re.compile(r"^/files/(?P<path>.+)$"), file_get, False))


# ---------------------------------------------------------------- contact, market

CONTACT = {"qq": "80012345", "showOneLineChat": False, "wechat": "ag_service",
           "email": "support@app.example", "chatOneLineUrl": ""}


@route("GET", "/api/v2/app/contact/getWechatAndQQ")
def contact(r):
    return ok(dict(CONTACT))


@route("GET", "/api/v2/market/url")
def market_url(r):
    return ok("market://details?id=" + (r.package or ""))


# ---------------------------------------------------------------- goods, orders

def goods_by_id(gid):
    return next((g for g in st()["goods"] if str(g["id"]) == str(gid)), None)


@route("POST", "/api/v2/goods/getAll2")
def goods_all(r):
    return ok(slice_page(st()["goods"], r.arg("page"), r.arg("size")))


@route("GET", "/api/v2/goods/queryAppInfo")
def goods_detail(r):
    g = goods_by_id(r.arg("id")) or fail(NOT_FOUND, "商品不存在")
    return ok({"main": g, "sub": [s for s in st()["subs"] if s["good_id"] == g["id"]]})


@route("POST", "/api/v2/goods/order/commitAppV2", login=True)
def order_commit(r):
    g = goods_by_id(r.arg("goods_id")) or fail(NOT_FOUND, "商品不存在")
    subs = [s for s in st()["subs"] if s["good_id"] == g["id"]]
    sub = next((s for s in subs if str(s["id"]) == str(r.arg("sub_goods_id"))), None)
    if subs and sub is None:
        fail(BAD_PARAM, "请选择规格")
    name, phone, area, address = need(r, "receipt_name", "receipt_phone", "receipt_area", "receipt_address")
    count = max(1, as_int(r.arg("count"), 1))
    if sub and sub["stock"] < count:
        fail(BAD_PARAM, "库存不足")
    cost = int((sub["price"] if sub else g["lowest_price"]) * count)
    p = points_of(r.user)
    if p["total"] < cost:
        fail(NO_POINTS, f"积分不足，需要 {cost} 积分")
    p["total"] -= cost
    p["history"].insert(0, {"fraction": cost, "subject": "兑换礼品：" + g["name"], "created_time": now_str(),
                            "package_name": r.package, "app_key": r.header("App-Key"), "platform": "android",
                            "app_name": derive_app_key(r.package), "operation": 2, "total_fraction": p["total"],
                            "device_unique_id": r.header("Device-Unique-Id")})
    if sub:
        sub["stock"] -= count
    o = {"id": next_id(), "user_id": r.user["user_id"], "good_id": g["id"], "status": 1, "phone": phone,
         "shipper_code": "", "logistic_code": "", "name": g["name"], "sub_name": sub["name"] if sub else "",
         "sub_goods_id": sub["id"] if sub else 0, "count": count, "deal_integral": cost,
         "out_trade_no": r.arg("out_trade_no") or "", "created_time": now_str(), "receipt_name": name,
         "receipt_phone": phone, "receipt_area": area, "receipt_address": address, "traces": []}
    st()["orders"].insert(0, o)
    log(f"ORDER id={o['id']} user_id={o['user_id']} goods={g['id']} cost={cost} points_left={p['total']}")
    return ok(None, "兑换成功")


@route("POST", "/api/v2/goods/order/getAllAppV2", login=True)
def order_list(r):
    status = as_int(r.arg("status"), 0)
    items = [public(o) for o in st()["orders"]
             if o["user_id"] == r.user["user_id"] and (status == 0 or o["status"] == status)]
    return ok(slice_page(items, r.arg("page"), r.arg("size")))


@route("POST", "/api/v2/goods/order/confirmOrder", login=True)
def order_confirm(r):
    o = mine(st()["orders"], r, need(r, "id"), "订单")
    if o["status"] != 2:
        fail(BAD_PARAM, "订单未发货")
    o["status"] = 3
    o["traces"].append({"AcceptTime": now_str(), "AcceptStation": "已签收"})
    return ok(None)


@route("PUT", "/api/v2/goods/order/commitAppReceipt", login=True)
def order_change_receipt(r):
    o = mine(st()["orders"], r, need(r, "id"), "订单")
    if o["status"] != 1:
        fail(BAD_PARAM, "订单已发货，无法修改地址")
    o["receipt_name"], o["receipt_phone"], o["receipt_area"], o["receipt_address"] = need(
        r, "receipt_name", "receipt_phone", "receipt_area", "receipt_address")
    o["phone"] = o["receipt_phone"]
    return ok(None)


@route("POST", "/api/v2/admin/goods/order/ship")
def order_ship(r):
    """Operator side (no app screen): ships an order, giving it a logistics number."""
    o = next((x for x in st()["orders"] if str(x["id"]) == need(r, "id")), None) or fail(NOT_FOUND, "订单不存在")
    if o["status"] != 1:
        fail(BAD_PARAM, "订单状态不对")
    o.update(status=2, shipper_code=r.arg("shipper_code") or "SF", logistic_code=f"SF{o['id']:010d}")
    o["traces"].append({"AcceptTime": now_str(), "AcceptStation": "已揽收"})
    return ok(None)


@route("GET", "/api/v2/express/getExpress", login=True)
def express(r):
    code = need(r, "logistic_code")
    o = next((x for x in st()["orders"] if x["logistic_code"] == code and x["user_id"] == r.user["user_id"]), None)
    if o is None or (r.arg("shipper_code") and r.arg("shipper_code") != o["shipper_code"]):
        fail(NOT_FOUND, "暂无物流信息")
    return ok({"shipper_code": o["shipper_code"], "logistic_code": code,
               "state": "3" if o["status"] == 3 else "2", "traces": list(reversed(o["traces"]))})


# ---------------------------------------------------------------- consignee addresses

def receipts_of(r):
    return [x for x in st()["receipts"] if x["user_id"] == r.user["user_id"]]


@route("GET", "/api/v2/goods/receipt/defaultV2", login=True)
def receipt_default(r):
    mine_ = receipts_of(r)
    d = next((x for x in mine_ if x["check"] == 1), None) or (mine_[0] if mine_ else None)
    return ok(public(d)) if d else fail(NOT_FOUND, "暂无收货地址")


@route("GET", "/api/v2/goods/receipt/getAllAppV2", login=True)
def receipt_list(r):
    items = sorted(receipts_of(r), key=lambda x: -x["check"])
    return ok([public(x) for x in slice_page(items, r.arg("page"), r.arg("size"))])


@route("POST", "/api/v2/goods/receipt/addOrUpdate", login=True)
def receipt_add_update(r):
    name, phone, address, area = need(r, "name", "phone", "address", "province_city_district")
    rid = as_int(r.arg("id"), -1)
    own = receipts_of(r)
    if rid > 0:
        x = mine(st()["receipts"], r, rid, "收货地址")
    else:
        x = {"id": next_id(), "user_id": r.user["user_id"], "device_unique_id": r.header("Device-Unique-Id"),
             "check": 0}
        st()["receipts"].append(x)
    x.update(name=name, phone=phone, address=address, province_city_district=area)
    if as_int(r.arg("check")) == 1 or not own:
        for y in own:
            y["check"] = 0
        x["check"] = 1
    return ok(public(x))


@route("DELETE", "/api/v2/goods/address/delete", login=True)
def receipt_delete(r):
    x = mine(st()["receipts"], r, need(r, "id"), "收货地址")
    st()["receipts"].remove(x)
    rest = receipts_of(r)
    if x["check"] == 1 and rest:
        rest[0]["check"] = 1
    return ok(None, "删除成功")


# ---------------------------------------------------------------- invites

PERMANENT_AFTER = 6


def invite_code(u):
    codes = st()["invite_codes"]
    for c, uid in codes.items():
        if uid == u["user_id"]:
            return c
    # the app's alphabet (ReadInviteCodeFromClipboard): no I, O, 0 or 1
    c = "".join(secrets.choice("ABCDEFGHJKLMNPQRSTUVWXYZ23456789") for _ in range(6))
    codes[c] = u["user_id"]
    return c


@route("GET", "/api/v2/invite/info", login=True)
def invite_info(r):
    code = invite_code(r.user)
    friends = [(uid, t) for uid, (c, t) in st()["invited_by"].items() if c == code]
    bound = st()["invited_by"].get(r.user["user_id"])
    users = server.S.users
    return ok({"invite_code": code, "invite_count": len(friends),
               "is_permanent_vip": r.user["vip_level"] == 4, "needed_for_permanent": PERMANENT_AFTER,
               "commission_level": 1, "commission_rate": 0.1, "commission_percent": 10, "total_commission_integral": 0,
               "is_bound": bound is not None, "bound_invite_code": bound[0] if bound else "",
               "friends": [{"user_id": uid, "account": (users.get(uid, {}).get("phone_number") or uid)[:3] + "****",
                            "reward_desc": "+1天VIP", "created_at": t} for uid, t in friends],
               "tiers_config": [{"level": 1, "title": "普通", "desc": "好友消费返佣", "rate": 10}]})


def inviter_of(code, user_id):
    """The inviter whose code user_id may bind: an unknown code, one's own or a second binding is refused.
    Registration (server.py) asks before it makes the account."""
    inviter_id = st()["invite_codes"].get(code.upper()) or fail(NOT_FOUND, "邀请码不存在")
    if inviter_id == user_id:
        fail(BAD_PARAM, "不能填写自己的邀请码")
    if user_id in st()["invited_by"]:
        fail(EXISTS, "已绑定过邀请码")
    return inviter_id


def bind_invite(user_id, code):
    """Binds user_id to code's inviter (the invite route and registration) and rewards the inviter."""
    code = code.upper()
    inviter_id = inviter_of(code, user_id)
    st()["invited_by"][user_id] = (code, now_str())
    inviter = server.S.users[inviter_id]
    count = sum(1 for c, _ in st()["invited_by"].values() if c == code)
    unlocked = count >= PERMANENT_AFTER and inviter["vip_level"] != 4
    if unlocked:
        inviter["vip_level"] = 4
    else:
        inviter["vip_expire"] = max(inviter["vip_expire"], time.time()) + 86400
    return {"reward_vip_days": 1, "inviter_count": count, "unlocked_permanent": unlocked}


@route("POST", "/api/v2/invite/bind", login=True)
def invite_bind(r):
    return ok(bind_invite(r.user["user_id"], need(r, "invite_code")), "绑定成功")


# ---------------------------------------------------------------- coupons (jutuike)

ENTRIES = [{"id": 1, "name": "外卖红包", "code": "waimai", "banner": "", "icon": "", "act_count": 2, "act_id": 0,
            "url": ""},
           {"id": 2, "name": "会员卡券", "code": "member", "banner": "", "icon": "", "act_count": 2, "act_id": 0,
            "url": ""}]
ACTIVITIES = {"waimai": [{"act_id": 1, "act_name": "外卖天天领红包", "desc": "每日可领", "cate_name": "外卖"},
                         {"act_id": 2, "act_name": "闪购红包", "desc": "限时", "cate_name": "外卖"}],
              "member": [{"act_id": 50, "act_name": "视频会员折扣", "desc": "需绑定手机号", "cate_name": "会员"},
                         {"act_id": 98, "act_name": "话费卡券", "desc": "需绑定手机号", "cate_name": "卡券"}]}


def activity(a):
    return dict(a, img="", icon="", poster="")


@route("GET", "/api/v2/jutuike/entries")
def coupon_entries(r):
    return ok(ENTRIES)


@route("GET", "/api/v2/jutuike/activities")
def coupon_activities(r):
    code = r.arg("entry_code") or "all"
    if code != "all" and code not in ACTIVITIES:
        fail(NOT_FOUND, "入口不存在")
    acts = [activity(a) for c, lst in ACTIVITIES.items() if code in ("all", c) for a in lst]
    entry = next((e for e in ENTRIES if e["code"] == code),
                 {"id": 0, "name": "全部", "code": "all", "banner": "", "icon": "", "act_count": len(acts),
                  "act_id": 0, "url": ""})
    return ok({"entry": entry, "list": acts, "total": len(acts)})


@route("POST", "/api/v2/jutuike/link")
def coupon_link(r):
    act_id = as_int(need(r, "act_id"))
    a = next((x for lst in ACTIVITIES.values() for x in lst if x["act_id"] == act_id), None) or fail(NOT_FOUND, "活动不存在")
    if act_id in (50, 98) and not (r.arg("mobile") or "").strip():
        fail(BAD_PARAM, "请先绑定手机号")
    url = f"{base_url(r)}/jutuike/{act_id}?sid={r.arg('sid') or ''}"
    return ok({"act_id": act_id, "act_name": a["act_name"], "h5": url, "long_h5": url, "mini_code": "",
               "we_app_id": "", "we_page_path": "", "original_id": "", "we_app_info": None})
