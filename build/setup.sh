#!/usr/bin/env bash
# Installs what the build needs and a new machine may lack: Maven, unzip, and Debian's aapt with the
# framework resources that it links against.
set -euo pipefail
missing=()
command -v mvn >/dev/null || missing+=(maven)
command -v aapt >/dev/null || missing+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || missing+=(android-framework-res)
command -v unzip >/dev/null || missing+=(unzip)
if [ ${#missing[@]} -gt 0 ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}" >/dev/null
fi
