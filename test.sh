#!/usr/bin/env bash
# Installs what the build needs (aapt, Android's framework resources, gcc, Maven), then builds
# and runs the tests; with arguments, passes them on to Maven instead of "test".
set -euo pipefail
cd "$(dirname "$0")"
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v gcc >/dev/null || need+=(gcc)
command -v mvn >/dev/null || need+=(maven)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}"
fi
if [ $# -eq 0 ]; then set -- test; fi
mvn -B "$@"
