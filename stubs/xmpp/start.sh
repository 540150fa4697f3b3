#!/usr/bin/env bash
# Starts the push server stand-in (Debian's prosody, installed if missing) on 127.0.0.1:5222.
set -e
command -v prosody >/dev/null || { apt-get update -qq; DEBIAN_FRONTEND=noninteractive apt-get install -y -qq prosody >/dev/null; }
if ! (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
    mkdir -p /tmp/sxfn-xmpp && chown prosody /tmp/sxfn-xmpp
    runuser -u prosody -- prosody --config "$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua" >/dev/null 2>&1 &
    for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && break; sleep 0.2; done
fi
