"""Stand-in endpoints of the tools part: text to speech (/tts/*) and AI chat (/api/v2/ai/chat/*).

- TTS: timbres come from the small list below; synthesis builds a real MP3 (MPEG-1 Layer III,
  128 kbit/s, 44.1 kHz frames of silence, the frame the app's AudioConcatUtils also writes) whose
  length follows the text (0.25 s a character). It is served at /tts/audio/<id>.mp3 on this server.
  Points: /tts/points-synthesize charges ceil(chars/20) * 5 (VIP: the first 150 chars free, then
  ceil((chars-150)/20) * 2); too few points -> 40005. /tts/vip-synthesize only for VIP, <= 150 chars.
- AI chat: models, sessions and messages are kept per user (in memory). POST /api/v2/ai/chat/stream
  answers as Server-Sent Events: several `data: {"choices":[{"delta":{"content":...}}]}` chunks with
  a reply computed from the request (arithmetic is evaluated, otherwise the last user message is
  summed up), a last chunk with usage.total_integral_cost, then `data: [DONE]`. A message costs
  1 point on a free model, 3 + reply_chars // 200 on others; too few points -> HTTP 402 (JSON
  {"code": 40005}), no login -> HTTP 401. A request without session_id continues the user's session
  whose stored messages open the request, else starts a new one.
"""
import ast, json, math, operator, secrets, time

import server as srv
from server import route, ok, fail, now_str, need, points_of, vip_active, BAD_PARAM, NOT_FOUND, NO_POINTS

# ---------------------------------------------------------------- raw responses (audio, SSE)

AUDIO = {}  # id -> mp3 bytes
FRAME = bytes([0xFF, 0xFB, 0x90, 0x64]) + bytes(413)  # one silent 417-byte frame, 1152 samples
FRAMES_PER_SEC = 44100 / 1152


def make_mp3(seconds):
    return FRAME * max(1, math.ceil(seconds * FRAMES_PER_SEC))


def raw_handler(original):
    def handle(self):
        path = self.path.split("?")[0]
        if self.command == "GET" and path.startswith("/tts/audio/"):
            key = path.rsplit("/", 1)[-1].removesuffix(".mp3")
            data = AUDIO.get(key)
            if data is None and key.startswith("preview_"):
                data = AUDIO[key] = make_mp3(2.0)
            self.send_response(200 if data else 404)
            self.send_header("Content-Type", "audio/mpeg")
            self.send_header("Content-Length", str(len(data or b"")))
            self.end_headers()
            self.wfile.write(data or b"")
            return
        if self.command == "POST" and path == "/api/v2/ai/chat/stream":
            return chat_stream(self)
        return original(self)
    return handle


_orig = srv.Handler.handle_any
srv.Handler.do_GET = srv.Handler.do_POST = srv.Handler.do_PUT = srv.Handler.do_DELETE = raw_handler(_orig)


def charge(u, amount, subject, package=""):
    p = points_of(u)
    if p["total"] < amount:
        fail(NO_POINTS, "积分不足")
    p["total"] -= amount
    p["history"].insert(0, {"fraction": amount, "subject": subject, "created_time": now_str(), "package_name": package,
                            "app_key": "", "platform": "android", "app_name": srv.derive_app_key(package),
                            "operation": 2, "total_fraction": p["total"], "device_unique_id": ""})
    srv.log(f"POINTS user_id={u['user_id']} -{amount} total={p['total']} ({subject})")


# ---------------------------------------------------------------- TTS

TIMBRES = [  # timbre_id, name, scene, gender, type, emotions
    (101055, "知性男声", "通用播报", "男", "基础音色", "中性"),
    (101056, "温柔女声", "有声阅读", "女", "基础音色", "中性,开心,悲伤"),
    (101057, "活泼童声", "儿童故事", "女", "精品音色", "开心"),
    (101058, "沉稳播音", "新闻资讯", "男", "精品音色", "中性,严肃"),
    # the app's built-in voices (its fallback list, default script and preset roles)
    (101001, "活泼女声", "角色配音", "女", "基础音色", "中性,开心"),
    (101002, "睿智男声", "商务", "男", "基础音色", "中性"),
    (101003, "智能音色", "科技", "通用", "基础音色", "中性"),
    (101004, "温暖音色", "有声阅读", "通用", "基础音色", "中性,开心"),
    (101005, "低沉男声", "戏剧", "男", "精品音色", "中性,严肃"),
]
BLOCK, VIP_RATIO, FREE_RATIO, MIN_INTEGRAL, VIP_FREE = 20, 2, 5, 50, 150


def tts_cost(u, chars):
    if vip_active(u):
        return 0 if chars <= VIP_FREE else math.ceil((chars - VIP_FREE) / BLOCK) * VIP_RATIO
    return max(FREE_RATIO, math.ceil(chars / BLOCK) * FREE_RATIO)


@route("GET", "/tts/config")
def tts_config(r):
    return ok({"min_integral": MIN_INTEGRAL, "block_size": BLOCK, "vip_ratio": VIP_RATIO, "free_ratio": FREE_RATIO,
               "user_ratio": FREE_RATIO, "is_vip": bool(r.user and vip_active(r.user))})


@route("GET", "/tts/timbre/{type}")
def tts_timbres(r):
    host = r.header("Host")
    data = [{"id": i + 1, "timbre_id": t, "timbre_name": n, "recommended_scene": sc, "gender": g, "timbre_type": ty,
             "sampling_rate": "16K,24K", "emotions": em, "language": "中文",
             "preview_url": f"http://{host}/tts/audio/preview_{t}.mp3"}
            for i, (t, n, sc, g, ty, em) in enumerate(TIMBRES)]
    return ok({"uniqueRecommendedScenes": sorted({d["recommended_scene"] for d in data}),
               "uniqueEmotions": sorted({e for d in data for e in d["emotions"].split(",")}), "data": data})


def synthesize(r, vip_only):
    text = need(r, "text")
    voice = int(r.arg("voice_type") or 101055)
    if voice not in {t[0] for t in TIMBRES}:
        fail(BAD_PARAM, "音色不存在")
    speed = float(r.arg("speed") or 1.0) or 1.0
    chars, u = len(text), r.user
    if vip_only:
        if not vip_active(u):
            fail(BAD_PARAM, "仅会员可免费合成")
        if chars > VIP_FREE:
            fail(BAD_PARAM, f"会员免费合成仅限 {VIP_FREE} 字以内")
        cost = 0
    else:
        cost = tts_cost(u, chars)
        if cost:
            charge(u, cost, "文字转语音", r.package)
    key = secrets.token_hex(8)
    AUDIO[key] = make_mp3(chars * 0.25 / max(0.25, speed))
    return ok({"task_id": key, "audio_url": f"http://{r.header('Host')}/tts/audio/{key}.mp3", "audio_base64": None,
               "char_count": chars, "deducted_points": cost, "remaining": points_of(u)["total"],
               "is_vip": vip_active(u), "ratio": VIP_RATIO if vip_active(u) else FREE_RATIO})


@route("POST", "/tts/synthesize", login=True)
def tts_synthesize(r):
    return synthesize(r, False)


@route("POST", "/tts/points-synthesize", login=True)
def tts_points_synthesize(r):
    return synthesize(r, False)


@route("POST", "/tts/vip-synthesize", login=True)
def tts_vip_synthesize(r):
    return synthesize(r, True)


# ---------------------------------------------------------------- AI chat

MODELS = [
    {"id": "norbelia/chat-lite", "is_free": True, "is_vision": False},
    {"id": "norbelia/chat-pro", "is_free": False, "is_vision": False},
    {"id": "norbelia/chat-vl", "is_free": False, "is_vision": True},
    {"id": "norbelia/voice-tts", "is_free": False, "is_vision": False},  # not a chat model: the app filters it
]
SESSIONS = {}  # user_id -> {session_id: session with "messages"}
NEXT = {"session": 1, "message": 1}


def sessions_of(u):
    return SESSIONS.setdefault(u["user_id"], {})


def session_view(s):
    return {k: s[k] for k in ("id", "title", "model", "created_at", "updated_at")}


def text_of(m):
    c = m.get("content")
    if isinstance(c, list):
        return " ".join(p.get("text", "") for p in c if p.get("type") == "text")
    return c or ""


def images_of(m):
    c = m.get("content")
    return [p["image_url"]["url"] for p in c if p.get("type") == "image_url"] if isinstance(c, list) else []


_OPS = {ast.Add: operator.add, ast.Sub: operator.sub, ast.Mult: operator.mul, ast.Div: operator.truediv,
        ast.Pow: operator.pow, ast.USub: operator.neg, ast.Mod: operator.mod}


def calc(node):
    if isinstance(node, ast.Constant) and isinstance(node.value, (int, float)):
        return node.value
    if (isinstance(node, ast.BinOp) and type(node.op) in _OPS
            and not (isinstance(node.op, ast.Pow) and calc(node.right) > 64)):
        return _OPS[type(node.op)](calc(node.left), calc(node.right))
    if isinstance(node, ast.UnaryOp) and type(node.op) in _OPS:
        return _OPS[type(node.op)](calc(node.operand))
    raise ValueError


def compute_reply(messages, model):
    users = [m for m in messages if m.get("role") == "user"]
    last = users[-1] if users else {}
    text = text_of(last).strip()
    expr = text.replace("×", "*").replace("÷", "/").rstrip("=？? ")
    try:
        value = calc(ast.parse(expr, mode="eval").body)
        return f"{expr} = {value:g}" if isinstance(value, float) else f"{expr} = {value}"
    except Exception:
        pass
    parts = [f"你的消息共 {len(text)} 个字"]
    if images_of(last):
        parts.append(f"附带 {len(images_of(last))} 张图片（{model} 已收到）")
    if len(users) > 1:
        parts.append(f"这是本次对话的第 {len(users)} 个问题")
    body = "\n".join(line.strip() for line in text.splitlines() if line.strip())
    return "，".join(parts) + "。\n\n" + (body or "（空）")


def find_session(u, sid, messages):
    ss = sessions_of(u)
    if sid:
        s = ss.get(int(sid))
        if not s:
            fail(NOT_FOUND, "会话不存在")
        return s
    history = [(m.get("role"), text_of(m)) for m in messages if m.get("role") != "system"][:-1]
    for s in ss.values():
        stored = [(m["role"], m["content"]) for m in s["messages"]]
        if history and stored == history:
            return s
    return None


def new_session(u, title, model):
    sid = NEXT["session"]
    NEXT["session"] += 1
    s = {"id": sid, "title": title[:20], "model": model, "created_at": now_str(), "updated_at": now_str(),
         "messages": []}
    sessions_of(u)[sid] = s
    return s


def add_message(u, s, role, content, model, images=None, cost=0):
    mid = NEXT["message"]
    NEXT["message"] += 1
    s["messages"].append({"id": mid, "session_id": s["id"], "user_id": u["user_id"], "role": role, "content": content,
                          "image_urls": json.dumps(images) if images else None, "reasoning_content": "",
                          "model": model, "tokens": len(content), "integral_cost": cost, "created_at": now_str()})
    s["updated_at"] = now_str()


def chat_stream(h):
    body = h.rfile.read(int(h.headers.get("Content-Length") or 0))
    r = srv.Req("POST", "/api/v2/ai/chat/stream", "", h.headers, body)
    status, err, events = 200, None, []
    with srv.S.lock:
        try:
            srv.authenticate(r, True)
            req = r.json or {}
            messages, model_id = req.get("messages") or [], req.get("model") or MODELS[0]["id"]
            model = next((m for m in MODELS if m["id"] == model_id), None)
            if not model or not messages:
                fail(BAD_PARAM, "模型或消息无效")
            reply = compute_reply(messages, model_id)
            cost = 1 if model["is_free"] else 3 + len(reply) // 200
            charge(r.user, cost, "AI 对话", r.package)
            last = [m for m in messages if m.get("role") == "user"][-1:] or [{}]
            s = (find_session(r.user, req.get("session_id"), messages)
                 or new_session(r.user, text_of(last[0]) or "图片", model_id))
            add_message(r.user, s, "user", text_of(last[0]), model_id, images_of(last[0]))
            add_message(r.user, s, "assistant", reply, model_id, cost=cost)
            srv.S.save()
            step = max(2, len(reply) // 6)
            chunks = [reply[i:i + step] for i in range(0, len(reply), step)]
            for i, c in enumerate(chunks):
                events.append({"id": f"chat-{s['id']}", "session_id": s["id"], "model": model_id,
                               "choices": [{"index": 0, "delta": {"content": c}, "finish_reason": None}]})
            events.append({"id": f"chat-{s['id']}", "session_id": s["id"], "model": model_id,
                           "choices": [{"index": 0, "delta": {}, "finish_reason": "stop"}],
                           "usage": {"total_tokens": len(reply), "total_integral_cost": cost}})
        except srv.ApiError as e:
            status = {srv.NOT_LOGGED_IN: 401, srv.TOKEN_EXPIRED: 401, NO_POINTS: 402}.get(e.code, 400)
            err = {"code": e.code, "message": e.message, "data": None}
    if err:
        out = json.dumps(err, ensure_ascii=False).encode()
        h.send_response(status)
        h.send_header("Content-Type", "application/json; charset=utf-8")
        h.send_header("Content-Length", str(len(out)))
        h.end_headers()
        h.wfile.write(out)
        srv.log(f"REQ POST /api/v2/ai/chat/stream -> {status} {err['code']}")
        return
    h.close_connection = True
    h.send_response(200)
    h.send_header("Content-Type", "text/event-stream; charset=utf-8")
    h.send_header("Cache-Control", "no-cache")
    h.send_header("Connection", "close")
    h.end_headers()
    for ev in events:
        h.wfile.write(("data: " + json.dumps(ev, ensure_ascii=False) + "\n\n").encode())
        h.wfile.flush()
        time.sleep(0.05)
    h.wfile.write(b"data: [DONE]\n\n")
    h.wfile.flush()
    srv.log(f"REQ POST /api/v2/ai/chat/stream -> 200 SSE {len(events)} events")


@route("GET", "/api/v2/ai/chat/models")
def ai_models(r):
    return ok(MODELS)


@route("GET", "/api/v2/ai/chat/sessions", login=True)
def ai_sessions(r):
    items = sorted(sessions_of(r.user).values(), key=lambda s: (s["updated_at"], s["id"]), reverse=True)
    page, size = max(1, int(r.arg("page") or 1)), max(1, int(r.arg("size") or 20))
    return ok({"list": [session_view(s) for s in items[(page - 1) * size:page * size]], "total": len(items)})


@route("POST", "/api/v2/ai/chat/sessions", login=True)
def ai_create_session(r):
    return ok(session_view(new_session(r.user, r.arg("title") or "", r.arg("model") or MODELS[0]["id"])))


def session_or_404(r):
    s = sessions_of(r.user).get(int(r.arg("id")))
    if not s:
        fail(NOT_FOUND, "会话不存在")
    return s


@route("PUT", "/api/v2/ai/chat/sessions/{id}", login=True)
def ai_update_session(r):
    session_or_404(r)["title"] = need(r, "title")[:40]
    return ok(None)


@route("DELETE", "/api/v2/ai/chat/sessions/{id}", login=True)
def ai_delete_session(r):
    del sessions_of(r.user)[session_or_404(r)["id"]]
    return ok(None)


@route("GET", "/api/v2/ai/chat/sessions/{id}/messages", login=True)
def ai_session_messages(r):
    msgs = session_or_404(r)["messages"]
    page, size = max(1, int(r.arg("page") or 1)), max(1, int(r.arg("size") or 50))
    return ok({"list": msgs[(page - 1) * size:page * size], "total": len(msgs)})

