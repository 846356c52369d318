#!/bin/sh
# Starts the Eclipse IDE from Debian's packages with the plug-in built by the README's test command,
# and opens a .component file in its editor: the one given, or examples/sample.component.
set -e
cd "$(dirname "$0")"
FILE=$(readlink -f "${1:-examples/sample.component}")
JAR=$(readlink -f target/com.st.stellar.wizard.engine.ui-1.0.0-SNAPSHOT.jar)
[ -f "$JAR" ] || { echo "Build the plug-in first: see README.md" >&2; exit 1; }
[ -d platform/plugins ] || ./platform.sh
RUN=$(pwd)/target/ide
rm -rf "$RUN" && mkdir -p "$RUN/configuration"
M2=$HOME/.m2/repository/org
BUNDLES=""
for j in platform/plugins/*.jar $M2/osgi/org.osgi.service.prefs/1.1.2/*.jar $M2/osgi/org.osgi.service.event/1.4.1/*.jar \
	$M2/osgi/org.osgi.util.promise/1.2.0/*.jar $M2/osgi/org.osgi.util.function/1.2.0/*.jar \
	$M2/bouncycastle/bcprov-jdk18on/1.72/*.jar $M2/bouncycastle/bcpg-jdk18on/1.72/*.jar "$JAR"; do
	case $(basename "$j") in
	org.eclipse.osgi_*|org.eclipse.equinox.launcher_*|org.eclipse.osgi.services_*|*simpleconfigurator*) continue ;;
	org.apache.felix.scr*|org.eclipse.equinox.common_*|org.eclipse.equinox.event_*) LEVEL=@2:start ;;
	org.eclipse.core.runtime_*) LEVEL=@start ;;
	*) LEVEL= ;;
	esac
	BUNDLES="$BUNDLES${BUNDLES:+,}reference:file:$(readlink -f "$j")$LEVEL"
done
cat > "$RUN/configuration/config.ini" <<INI
osgi.framework=file:$(readlink -f /usr/lib/eclipse/plugins/org.eclipse.osgi_*.jar)
osgi.bundles.defaultStartLevel=4
osgi.clean=true
osgi.bundles=$BUNDLES
INI
# The IDE opens a file sent to SWT's D-Bus name, as Eclipse's native launcher does on GTK.
export RUN FILE
exec dbus-run-session -- sh -c '
java -jar /usr/lib/eclipse/plugins/org.eclipse.equinox.launcher_*.jar -configuration "$RUN/configuration" \
	-data "$RUN/workspace" -application org.eclipse.ui.ide.workbench -nosplash -consoleLog &
i=0
until gdbus introspect --session --dest org.eclipse.swt.SWT --object-path /org/eclipse/swt >/dev/null 2>&1; do
	i=$((i + 1)); [ $i -lt 120 ] || break; sleep 1
done
gdbus call --session --dest org.eclipse.swt.SWT --object-path /org/eclipse/swt \
	--method org.eclipse.swt.FileOpen "[\"$FILE\"]" >/dev/null
wait'
