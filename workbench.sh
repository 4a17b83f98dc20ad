#!/bin/bash
# Build the MEC plug-in and run it inside a real Eclipse IDE workbench (Eclipse 4.31 bundles from Maven Central, Java 17).
#   ./workbench.sh start [--shot FILE] [--wait SECONDS] [--new-workspace]
#       build, then start the workbench (under a private Xvfb when $DISPLAY is unset). Without --shot it runs until
#       the workbench is closed or Ctrl-C; with --shot it waits (at most --wait s, default 120) for the window,
#       takes a screenshot into FILE and stops everything it started.
#   ./workbench.sh test [-Dname=value ...]
#       build plug-in + test fragment, run the JUnit 5 tests in the workbench under a private Xvfb (on the UI thread),
#       write target/surefire-reports; exit 0 only when tests ran and none failed.
#       -Duitest.include=REGEX picks test classes (default .*Test). env TIMEOUT (seconds, default 900).
# Files: everything under target/ (plugins/, configuration, workspace, home, workbench.log, test-run.log).
set -uo pipefail
ROOT=$(cd "$(dirname "$0")" && pwd)
cd "$ROOT"
T=$ROOT/target
JAVA=${JAVA:-java}
BUNDLE=com.dallevel.mec.ui
PLUGIN_JAR=$T/bundles/$BUNDLE-1.0.0.jar
FRAGMENT_JAR=$T/bundles/$BUNDLE-1.0.0-tests.jar

die() { echo "workbench.sh: $*" >&2; exit 2; }

# --- target/plugins: the runtime bundles from pom.xml (copied once); the jars without a usable OSGi manifest are
# wrapped with bnd on every call, since a plain `mvn dependency:copy-dependencies` brings the originals back
prepare() {
  local bnd=$T/tools/biz.aQute.bnd-6.4.1.jar native
  if [ ! -f "$T/plugins/.ready" ] || [ pom.xml -nt "$T/plugins/.ready" ]; then
    rm -rf "$T/plugins"
    mvn -B -q dependency:copy-dependencies || die "mvn dependency:copy-dependencies failed"
    # the launcher's native library: only it shows the product's splash (start only); the jar is not a bundle to run
    native=org.eclipse.equinox.launcher.gtk.linux.$(uname -m | sed 's/arm64/aarch64/')
    if mvn -B -q dependency:copy -Dartifact=org.eclipse.platform:$native:1.2.900; then
      unzip -o -q -j "$T/plugins/$native-1.2.900.jar" 'eclipse_*.so' -d "$T/tools" && rm "$T/plugins/$native-1.2.900.jar"
    fi
    touch "$T/plugins/.ready"
  fi
  if [ ! -f "$bnd" ]; then   # the pom sends every dependency:copy to target/plugins: move it out from there
    mvn -B -q dependency:copy -Dartifact=biz.aQute.bnd:biz.aQute.bnd:6.4.1 || die "cannot fetch bnd"
    mkdir -p "$T/tools" && mv "$T/plugins/biz.aQute.bnd-6.4.1.jar" "$bnd"
  fi
  # symbolic names as the Eclipse manifests require them (old Orbit names); all imports optional
  wrap batik-css org.apache.batik.css;     wrap batik-util org.apache.batik.util
  wrap batik-i18n org.apache.batik.i18n;   wrap batik-constants org.apache.batik.constants
  wrap batik-shared-resources org.apache.batik.shared.resources
  wrap xmlgraphics-commons org.apache.xmlgraphics
  wrap commons-logging org.apache.commons.logging
  wrap xml-apis-ext org.w3c.css.sac 'org.w3c.css.sac.*;version=1.3.0,org.w3c.dom.smil;version=1.0.0,org.w3c.dom.svg;version=1.1.0'
  FORCE=1 wrap commons-jxpath org.apache.commons.jxpath   # has a manifest, but with hard imports
}

wrap() {  # ARTIFACT SYMBOLIC-NAME [EXPORT-PACKAGE]
  local src v props
  src=$(ls "$T"/plugins/"$1"-[0-9]*.jar 2>/dev/null | head -1)
  [ -n "$src" ] || return 0
  [ "${FORCE:-}" != 1 ] && manifest "$src" | grep "^Bundle-SymbolicName" >/dev/null && return 0
  v=$(basename "$src" .jar); v=${v#"$1"-}
  v=$(sed -E 's/^([0-9]+)\.([0-9]+)$/\1.\2.0/; s/^([0-9]+\.[0-9]+)\.0*([0-9]+)$/\1.\2/' <<<"$v")   # 1.17 -> 1.17.0, 1.3.04 -> 1.3.4
  props=$(mktemp)
  printf '%s\n' "Bundle-SymbolicName: $2" "Bundle-Version: $v" "Export-Package: ${3:-*;version=$v}" \
    "Import-Package: *;resolution:=optional" "-noextraheaders: true" "-nouses: true" > "$props"
  "$JAVA" -jar "$T/tools/biz.aQute.bnd-6.4.1.jar" wrap -f -p "$props" -o "$T/plugins/${2}_$v.jar" "$src" >/dev/null \
    || die "bnd wrap of $src failed"
  rm -f "$src" "$props"
}

manifest() { unzip -p "$1" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r'; }

# --- environment and Equinox configuration; sets LAUNCH (the java command line)
setup() {  # CONFIG-DIR WORKSPACE-DIR EXTRA-BUNDLE...
  local cfg=$1 ws=$2 j bsn fw="" launcher="" entries=() ; shift 2
  export HOME=$T/home NO_AT_BRIDGE=1       # SWT/GTK write ~/.swt and ~/.cache
  export MEC_OC_STATE=$T/oc-state.json     # state of the oc stand-in
  # chromium (a route's link) refuses root without --no-sandbox, and Debian's launcher resets CHROMIUM_FLAGS taken
  # from the environment: as root, a chromium in target/bin adds the flag
  if [ "$(id -u)" = 0 ] && j=$(command -v chromium); then
    mkdir -p "$T/bin"; printf '#!/bin/sh\nexec %s --no-sandbox "$@"\n' "$j" > "$T/bin/chromium"; chmod +x "$T/bin/chromium"
    export PATH=$T/bin:$PATH
  fi
  export PATH=$ROOT/stubs:$PATH            # minishift, docker stand-ins
  export EDITOR=${EDITOR:-true}            # `oc edit` waits for it; no terminal here
  rm -rf "$cfg"; mkdir -p "$cfg" "$ws" "$HOME"
  { cat plugin_customization.ini; echo "$BUNDLE/oc_location=$ROOT/stubs/oc"; } > "$T/plugin_customization.ini"
  declare -A start=([org.apache.felix.scr]=2 [org.eclipse.equinox.common]=2 [org.eclipse.equinox.event]=2
                    [org.eclipse.core.runtime]=4)
  for j in "$T"/plugins/*.jar "$@"; do
    bsn=$(manifest "$j" | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p' | head -1)
    case $bsn in
      "") echo "not a bundle, left out: $j" >&2 ;;
      org.eclipse.osgi) fw=$j ;;                       # the framework and the launcher are not bundles to install
      org.eclipse.equinox.launcher) launcher=$j ;;
      *) entries+=("reference:file:$j${start[$bsn]:+@${start[$bsn]}:start}") ;;
    esac
  done
  [ -n "$fw" ] && [ -n "$launcher" ] || die "target/plugins lacks org.eclipse.osgi or org.eclipse.equinox.launcher"
  { echo "osgi.bundles=$(IFS=,; echo "${entries[*]}")"
    echo "osgi.bundles.defaultStartLevel=4"
    echo "osgi.install.area=file:$T/"
    echo "osgi.configuration.cascaded=false"        # else target/configuration becomes a parent of every other one
    echo "eclipse.product=$BUNDLE.product"
    echo "eclipse.application=org.eclipse.ui.ide.workbench"
    echo "eclipse.pluginCustomization=$T/plugin_customization.ini"
  } > "$cfg/config.ini"
  # equinox.launcher (not org.eclipse.osgi's own main) stops the framework and exits with the application's result
  LAUNCH=("$JAVA" -Duser.home="$HOME" ${JAVA_OPTS:-} -Dosgi.framework="file:$fw" -jar "$launcher"
          -configuration "file:$cfg/" -data "file:$ws/" -consoleLog -clean)
}

stop_pid() {  # PID: TERM, then KILL after 10 s
  kill "$1" 2>/dev/null || return 0
  for _ in $(seq 20); do kill -0 "$1" 2>/dev/null || return 0; sleep 0.5; done
  kill -9 "$1" 2>/dev/null
}

cmd_start() {
  local shot="" wait=120 fresh=0 ok=0
  XPID="" WPID="" JPID=""
  while [ $# -gt 0 ]; do
    case $1 in
      --shot) shot=$(realpath -m "${2:?--shot FILE}"); shift 2 ;;
      --wait) wait=${2:?--wait SECONDS}; shift 2 ;;
      --new-workspace) fresh=1; shift ;;
      *) die "unknown option $1 (start [--shot FILE] [--wait SECONDS] [--new-workspace])" ;;
    esac
  done
  mvn -B -q package -Dmaven.test.skip=true || die "build failed"   # the test fragment is not needed here
  prepare
  [ $fresh = 1 ] && rm -rf "$T/workspace"
  setup "$T/configuration" "$T/workspace" "$PLUGIN_JAR"
  local lib; lib=$(ls "$T"/tools/eclipse_*.so 2>/dev/null | head -1)
  # splash.bmp plus the product's splash handler (com.dallevel.mec.ui.splash.SplashHandler) need the native library
  [ -n "$lib" ] && LAUNCH=("${LAUNCH[0]}" -Dosgi.splashLocation="$ROOT/splash.bmp" "${LAUNCH[@]:1}" --launcher.library "$lib" -showsplash)
  if [ -z "${DISPLAY:-}" ]; then
    trap 'stop_pid $WPID; stop_pid $XPID' EXIT
    own_display 1280x900x24
  fi
  "${LAUNCH[@]}" > "$T/workbench.log" 2>&1 & JPID=$!
  trap 'stop_pid $JPID; [ -z "$XPID" ] || { stop_pid $WPID; stop_pid $XPID; }' EXIT   # everything this script started, by PID
  trap 'exit 130' INT TERM
  echo "workbench started: pid $JPID, DISPLAY=$DISPLAY, log target/workbench.log"
  if [ -z "$shot" ]; then
    wait $JPID; return
  fi
  # the workbench window is up when a shown top-level window is titled "<workspace> - MEC" (MEC = product name)
  command -v xprop >/dev/null || { sleep "$wait"; ok=1; }   # no x11-utils: a fixed wait
  for _ in $(seq $((wait * 2))); do
    [ $ok = 1 ] || ! kill -0 $JPID 2>/dev/null && break
    shown_windows | grep ' - MEC$' >/dev/null && { ok=1; break; }   # no -q: pipefail
    sleep 0.5
  done
  if [ $ok = 1 ]; then sleep 5; else echo "no workbench window after ${wait}s" >&2; fi   # 5 s: let the login dialog open
  import -window root "$shot" && echo "screenshot: $shot"
  shown_windows | sed 's/^/window: /'
  grep -c '^!ENTRY' "$T/workbench.log" | sed 's/^/log entries: /'
  [ $ok = 1 ]
}

own_display() {  # SIZE: a private Xvfb with a window manager (openbox), which keeps dialogs above their window and
                 # gives the focus back to it when they close; sets DISPLAY, XPID and WPID
  local n=99; while [ -e /tmp/.X$n-lock ] || [ -e /tmp/.X11-unix/X$n ]; do n=$((n + 1)); done
  Xvfb :$n -screen 0 "$1" -nolisten tcp > "$T/xvfb.log" 2>&1 & XPID=$!
  export DISPLAY=:$n; sleep 1
  kill -0 $XPID 2>/dev/null || die "Xvfb did not start (see target/xvfb.log)"
  openbox > "$T/openbox.log" 2>&1 & WPID=$!
  for _ in $(seq 40); do   # until the window manager has taken the screen
    xprop -root _NET_SUPPORTING_WM_CHECK 2>/dev/null | grep 'window id' >/dev/null && break; sleep 0.25
  done
}

shown_windows() {  # titles of the shown top-level windows, topmost first (the window manager's list of them)
  local id info
  for id in $(xprop -root _NET_CLIENT_LIST_STACKING 2>/dev/null | grep -o '0x[0-9a-f]*' | tac); do
    info=$(xwininfo -id "$id" 2>/dev/null) || continue
    [[ $info == *"Map State: IsViewable"* ]] && sed -n 's/^xwininfo: Window id: [^ ]* "\(.*\)"$/\1/p' <<<"$info" | sed 's/ *$//'
  done
  true
}

cmd_test() {
  local rc
  mvn -B -q package || die "build failed"
  prepare
  rm -rf "$T/test-workspace" "$T/surefire-reports" "$T/oc-state.json"
  mkdir -p "$T/surefire-reports"
  setup "$T/test-configuration" "$T/test-workspace" "$PLUGIN_JAR" "$FRAGMENT_JAR"
  XPID="" WPID=""
  trap 'stop_pid $WPID; stop_pid $XPID' EXIT
  own_display 1280x1024x24
  timeout --kill-after=15 "${TIMEOUT:-900}" \
    "${LAUNCH[0]}" -Duitest.reports="$T/surefire-reports" "$@" "${LAUNCH[@]:1}" -application $BUNDLE.uitest \
    2>&1 | tee "$T/test-run.log"
  rc=${PIPESTATUS[0]}
  [ $rc = 124 ] && echo "workbench.sh: timed out after ${TIMEOUT:-900} s" >&2
  if ! grep -qE '^[0-9]+ passed, [0-9]+ failed$' "$T/test-run.log"; then
    echo "workbench.sh: the workbench never got to the tests (exit code $rc; see target/test-run.log)" >&2
    [ $rc = 0 ] && rc=1
  elif grep -qx '0 passed, 0 failed' "$T/test-run.log"; then
    echo "workbench.sh: no tests found" >&2; rc=1
  fi
  exit $rc
}

case ${1:-} in
  start) shift; cmd_start "$@" ;;
  test) shift; cmd_test "$@" ;;
  *) sed -n '2,11p' "$0" | sed 's/^# \{0,1\}//'; exit 2 ;;
esac
