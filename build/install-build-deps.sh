#!/bin/sh
# Native tools the Maven build needs (Debian, run as root): aapt (v1, API 29) and the framework
# resources it links against; python3 runs the stand-in server in stubs/server.
set -eu
if command -v aapt >/dev/null 2>&1 && [ -f /usr/share/android-framework-res/framework-res.apk ] \
   && command -v python3 >/dev/null 2>&1; then
  exit 0
fi
export DEBIAN_FRONTEND=noninteractive
apt-get update -qq
apt-get install -y -qq --no-install-recommends aapt android-framework-res python3 >/dev/null
