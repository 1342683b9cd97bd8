#!/usr/bin/env bash
# Builds libmp3lame.so, the replacement for the app's native mp3lame wrapper, against Debian's libmp3lame-dev,
# into the folder given as $1 (default target/native), which the tests name in java.library.path.
set -euo pipefail
out="${1:-target/native}"
jdk="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" \
	-o "$out/libmp3lame.so" "$(dirname "$0")/mp3lame.c" -lmp3lame
