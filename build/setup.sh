#!/usr/bin/env bash
# Installs what the build and the booking replacement need on a new machine (run as root, once or again).
set -euo pipefail
need=()
for p in aapt android-framework-res iputils-ping unzip; do
  dpkg -s "$p" >/dev/null 2>&1 || need+=("$p")
done
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}" >/dev/null
fi
# The app's service hosts and its connectivity check go to this machine, where the replacement runs.
for host in service-test.example service-live.example google.com; do
  grep -qE "^127\.0\.0\.1[[:space:]]+$host\$" /etc/hosts || echo "127.0.0.1 $host" >> /etc/hosts
done
