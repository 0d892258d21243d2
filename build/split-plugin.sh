#!/usr/bin/env bash
# Run by Maven (process-test-classes, after the tests compile against everything): moves the channel plug-in (ChannelUnionSdk) and the channel-SDK stand-in
# out of target/classes into target/plugin-classes, its own output, so the SDK's own runs (M1) go without it.
set -euo pipefail
cd target
for p in com/galdalor/unionsdk/channel com/ixtalor/sdk/open; do
  if [ -d classes/$p ]; then
    mkdir -p plugin-classes/$p
    cp -r classes/$p/. plugin-classes/$p/
    rm -rf classes/$p
  fi
done
