#!/bin/sh
# Fills platform/plugins, the target platform's folder, from Debian's Eclipse 4.26 packages.
# Jars whose manifest Tycho or OSGi cannot take as Debian ships it are copied and patched.
set -e
cd "$(dirname "$0")"
rm -rf platform && mkdir -p platform/plugins platform/tmp
ln -s /usr/lib/eclipse/plugins/*.jar platform/plugins/
for j in org.apache.felix.scr icu4j xml-apis-ext atinject-jsr330-api geronimo-annotation-1.3-spec batik-css \
	batik-util batik-i18n batik-gui-util commons-jxpath servlet-api jna jna-platform xz guava; do
	ln -s /usr/share/java/$j.jar platform/plugins/
done
patch() {
	cp /usr/share/java/$1.jar platform/plugins/$1.jar
	printf "$2\n" > platform/tmp/$1.mf
	jar ufm platform/plugins/$1.jar platform/tmp/$1.mf 2>/dev/null
}
patch org.eclipse.swt-4.x 'Bundle-Version: 3.122.0'
patch log4j-1.2 'Export-Package: org.apache.log4j;version=1.2.17,org.apache.log4j.spi;version=1.2.17'
patch junit4 'Bundle-Version: 4.13.2\nImport-Package: org.hamcrest,org.hamcrest.core'
patch hamcrest 'Bundle-SymbolicName: org.hamcrest.core\nBundle-Version: 1.3.0'
rm -rf platform/tmp
