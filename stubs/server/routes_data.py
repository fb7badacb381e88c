"""Routes of the data layer: the log endpoint that JustOneNet.flushOfflineCrashLogs
posts each stored crash record to (AGLogApi.log). Records are kept in memory, newest last, and
one line per record goes to the log."""
from server import route, ok, fail, log, now_str, BAD_PARAM

CRASH_LOGS = []


@route("POST", "/api/v1/admin/logsV2")
def post_log(r):
    if not isinstance(r.json, dict) or not r.json:
        fail(BAD_PARAM, "日志内容为空")
    CRASH_LOGS.append(dict(r.json, received_at=now_str()))
    log(f"CRASHLOG package={r.json.get('package_name', '')} signature={r.json.get('error_signature', '')}")
    return ok(None)
