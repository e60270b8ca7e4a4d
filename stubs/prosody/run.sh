#!/usr/bin/env bash
# Stand-in chat server (for Openfire): starts prosody with ./prosody.cfg.lua in the background and waits until
# 127.0.0.1:5222 answers.  usage: run.sh [stop]   (data and log in $MALJOB_PROSODY_DATA, default /tmp/maljob-prosody)
set -e
export MALJOB_PROSODY_DIR="$(cd "$(dirname "$0")" && pwd)"
export MALJOB_PROSODY_DATA="${MALJOB_PROSODY_DATA:-/tmp/maljob-prosody}"
pidfile="$MALJOB_PROSODY_DATA/prosody.pid"
if [ "$1" = stop ]; then
  [ -f "$pidfile" ] && kill "$(cat "$pidfile")" 2>/dev/null || true
  rm -f "$pidfile"
  exit 0
fi
mkdir -p "$MALJOB_PROSODY_DATA"
if [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null; then exit 0; fi
setsid prosody --config "$MALJOB_PROSODY_DIR/prosody.cfg.lua" >>"$MALJOB_PROSODY_DATA/stdout.log" 2>&1 < /dev/null &
for i in $(seq 1 50); do
  if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then exit 0; fi
  sleep 0.2
done
echo "prosody did not start; see $MALJOB_PROSODY_DATA/prosody.log" >&2
exit 1
