#!/bin/bash
# Starts Prosody (the app's XMPP server) with this project's config unless 127.0.0.1:5222 is open.
cfg="$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua"
up() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
up && exit 0
mkdir -p /tmp/prosody-app
nohup prosody --config "$cfg" >>/tmp/prosody-app/console.log 2>&1 &
for i in $(seq 100); do up && exit 0; sleep 0.1; done
echo "prosody did not open 127.0.0.1:5222, see /tmp/prosody-app" >&2; exit 1
