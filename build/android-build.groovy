/*
 * Android library (AAR) and resource support for a plain Maven build, without the Android SDK.
 * Run by gmavenplus-plugin (goal execute) in the 'initialize' phase; see pom.xml.
 * Bound by gmavenplus: project, session, log.
 *
 * 1. Resolves the project's <dependencies> together with the Android libraries listed in the
 *    (never activated) profile 'android-libraries', with Maven's own resolver and the project's
 *    <dependencyManagement> as pins (applied to both jar and aar references).
 * 2. Gradle-written POMs often name an AAR without <type>aar</type>: the packaging in each POM
 *    decides jar or aar; duplicates of one groupId:artifactId are merged (pinned version, else the
 *    highest).
 * 3. Extracts classes.jar (and libs/*.jar), res/ and the manifest package of each AAR into
 *    target/android/aar and replaces the project's resolved artifacts, so kotlinc, kapt, javac
 *    and surefire see them on the class path.
 * 4. Runs Debian's aapt (API 29 framework) over src/main/res and every library's res/ (folders
 *    for API > 29 dropped, unknown android: attributes rewritten or dropped), which writes R.java
 *    for the app and each library package (target/generated-sources/android-r) and the resource
 *    package target/android/resources.ap_, and writes the Robolectric build-system config
 *    target/test-classes/com/android/tools/test_config.properties.
 */
import org.apache.maven.artifact.DefaultArtifact as MavenArtifact
import org.apache.maven.artifact.handler.manager.ArtifactHandlerManager
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact as AetherArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency as AetherDependency
import org.eclipse.aether.graph.DependencyNode
import org.eclipse.aether.graph.Exclusion
import org.eclipse.aether.resolution.ArtifactRequest
import org.apache.maven.artifact.versioning.ComparableVersion

import java.security.MessageDigest
import java.util.zip.ZipFile

long t0 = System.currentTimeMillis()
File basedir = project.basedir
File targetDir = new File(project.build.directory)
File androidDir = new File(targetDir, 'android')
androidDir.mkdirs()
String prop(String name, String dflt) {
    session.userProperties.getProperty(name) ?: project.properties.getProperty(name) ?: dflt
}
String aapt = prop('android.aapt', 'aapt')
File frameworkRes = new File(prop('android.framework.res', '/usr/share/android-framework-res/framework-res.apk'))
int maxResApi = prop('android.res.maxApi', '29') as int
File manifest = new File(basedir, prop('android.manifest', 'src/main/AndroidManifest.xml'))
File appRes = new File(basedir, prop('android.res', 'src/main/res'))

def repoSystem = session.container.lookup(RepositorySystem)
def repoSession = session.repositorySession
def repos = project.remoteProjectRepositories
def jarHandler = session.container.lookup(ArtifactHandlerManager).getArtifactHandler('jar')


// ---------------------------------------------------------------- 1. collect
def managed = project.dependencyManagement?.dependencies ?: []
Map<String, String> pinned = [:]
managed.each { pinned["${it.groupId}:${it.artifactId}".toString()] = it.version }

// a pin on a Kotlin-multiplatform root (lifecycle-runtime) also pins its variants (lifecycle-runtime-android, -jvm)
String pinFor(Map<String, String> pins, String g, String a) {
    pins["${g}:${a}".toString()] ?: pins["${g}:${a.replaceAll(/-(android|jvm)$/, '')}".toString()]
}
String extOf(String type) { type == 'aar' ? 'aar' : (type == 'pom' ? 'pom' : 'jar') }
def toAether = { d, String scope ->
    String v = d.version ?: pinned["${d.groupId}:${d.artifactId}".toString()]
    if (!v) throw new IllegalStateException("No version for ${d.groupId}:${d.artifactId}")
    def excl = (d.exclusions ?: []).collect { new Exclusion(it.groupId, it.artifactId, '*', '*') }
    new AetherDependency(new AetherArtifact(d.groupId, d.artifactId, d.classifier ?: '', extOf(d.type ?: 'jar'), v),
            scope, d.optional ?: false, excl)
}
def androidProfile = project.model.profiles.find { it.id == 'android-libraries' }
List declared = project.dependencies.collect { toAether(it, it.scope ?: 'compile') } +
        (androidProfile?.dependencies ?: []).collect { toAether(it, it.scope ?: 'compile') }
List managedDeps = []
managed.each { d ->
    def excl = (d.exclusions ?: []).collect { new Exclusion(it.groupId, it.artifactId, '*', '*') }
    ['jar', 'aar'].each { e ->
        managedDeps << new AetherDependency(
                new AetherArtifact(d.groupId, d.artifactId, d.classifier ?: '', e, d.version),
                d.scope, null, excl)
    }
}
def collectRequest = new CollectRequest(declared, managedDeps, repos)
collectRequest.rootArtifact = new AetherArtifact(project.groupId, project.artifactId, '', 'pom', project.version)
// No graph transformer: keep every version that the POMs ask for, then pick like Gradle does
// (pinned version, else the highest), not Maven's nearest-wins, which would pick e.g. customview 1.0.0
// over the 1.1.0 that drawerlayout needs.
def collectSession = new DefaultRepositorySystemSession(repoSession)
collectSession.dependencyGraphTransformer = null
collectSession.ignoreArtifactDescriptorRepositories = true   // only the project's repositories (Maven Central)
DependencyNode root = repoSystem.collectDependencies(collectSession, collectRequest).root

// ---------------------------------------------------------------- 2. flatten, merge, jar or aar
int rank(String s) { [compile: 0, provided: 1, system: 1, test: 2][s] ?: 0 }
Map<String, Map> chosen = new LinkedHashMap<>()   // g:a:classifier -> [artifact, scope]
Map<String, Set<String>> seenVersions = [:]
Set<String> visited = new HashSet<>()
def visit
visit = { DependencyNode node, String rootScope ->
    node.children.each { DependencyNode c ->
        def a = c.dependency?.artifact
        if (a == null) return
        String scope = rootScope ?: (c.dependency.scope ?: 'compile')
        if (scope == 'runtime') scope = 'compile'   // Gradle 'implementation' deps: kotlinc needs supertypes
        if (!visited.add("${System.identityHashCode(c)}:${scope}".toString())) return
        if (a.extension != 'pom') {
            String key = "${a.groupId}:${a.artifactId}:${a.classifier}"
            seenVersions.computeIfAbsent(key) { new TreeSet<String>() } << a.version
            def cur = chosen[key]
            String pin = pinFor(pinned, a.groupId, a.artifactId)
            if (cur == null) {
                chosen[key] = [artifact: a, scope: scope]
            } else {
                def better = pin ? (a.version == pin && cur.artifact.version != pin)
                        : new ComparableVersion(a.version) > new ComparableVersion(cur.artifact.version)
                if (better) cur.artifact = a
                if (rank(scope) < rank(cur.scope)) cur.scope = scope
            }
        }
        visit(c, scope)
    }
}
visit(root, null)
chosen.each { k, m ->
    def pin = pinFor(pinned, k.split(':')[0], k.split(':')[1])
    if (pin && m.artifact.version != pin) {   // pinned but never asked for at that version
        m.artifact = m.artifact.setVersion(pin)
    }
}
if (log.debugEnabled) seenVersions.each { k, vs ->
    if (vs.size() > 1) log.debug("android-build: ${k} ${vs} -> ${chosen[k].artifact.version}")
}

List requests = []
chosen.values().each { m ->
    def a = m.artifact
    def pomFile = repoSystem.resolveArtifact(
            repoSession,
            new ArtifactRequest(new AetherArtifact(a.groupId, a.artifactId, '', 'pom', a.version), repos, null)
    ).artifact.file
    def packaging = (pomFile.getText('UTF-8') =~ /<packaging>\s*([^<\s]+)\s*<\/packaging>/).with {
        it.find() ? it.group(1) : 'jar'
    }
    if (a.extension == 'jar' && a.classifier == '' && packaging == 'aar') {
        a = new AetherArtifact(a.groupId, a.artifactId, '', 'aar', a.version)
    }
    if (a.extension == 'jar' && a.classifier == '' && packaging == 'pom') {
        m.skip = true
        return
    }
    m.artifact = a
    requests << new ArtifactRequest(a, repos, null)
}
def resolved = repoSystem.resolveArtifacts(repoSession, requests)*.artifact
Map<String, File> files = resolved.collectEntries {
    ["${it.groupId}:${it.artifactId}:${it.classifier}".toString(), it.file]
}

// ---------------------------------------------------------------- 3. extract AARs, set class path
Set artifacts = new LinkedHashSet()
List libraries = []   // [package, resDir] of AARs with resources, in dependency order (dependents first)
def newArtifact = { a, String scope, String classifier, File file ->
    def ma = new MavenArtifact(a.groupId, a.artifactId, a.version, scope, 'jar', classifier, jarHandler)
    ma.file = file
    ma.resolved = true
    ma
}
chosen.each { key, m ->
    if (m.skip) return
    def a = m.artifact
    File f = files[key]
    if (a.extension != 'aar') {
        def ma = new MavenArtifact(a.groupId, a.artifactId, a.version, m.scope, a.extension, a.classifier ?: null,
                jarHandler)
        ma.file = f
        ma.resolved = true
        artifacts << ma
        return
    }
    File dir = new File(androidDir, "aar/${a.groupId}/${a.artifactId}-${a.version}")
    File stamp = new File(dir, '.extracted')
    String stampText = "${f.absolutePath}:${f.length()}:${f.lastModified()}"
    if (!stamp.exists() || stamp.text != stampText) {
        dir.deleteDir()
        dir.mkdirs()
        new ZipFile(f).withCloseable { zip ->
            zip.entries().each { e ->
                if (e.directory) return
                String n = e.name
                if (n == 'classes.jar' || n == 'AndroidManifest.xml' || n == 'R.txt' ||
                        (n.startsWith('libs/') && n.endsWith('.jar')) || n.startsWith('res/')) {
                    File out = new File(dir, n)
                    out.parentFile.mkdirs()
                    zip.getInputStream(e).withCloseable { ins -> out.withOutputStream { it << ins } }
                }
            }
        }
        stamp.text = stampText
    }
    File classes = new File(dir, 'classes.jar')
    if (classes.exists()) artifacts << newArtifact(a, m.scope, null, classes)
    new File(dir, 'libs').listFiles()?.sort()?.each { jar ->
        artifacts << newArtifact(a, m.scope, 'libs-' + jar.name.replaceAll(/\.jar$/, ''), jar)
    }
    File res = new File(dir, 'res')
    File rTxt = new File(dir, 'R.txt')
    File mf = new File(dir, 'AndroidManifest.xml')
    def pkg = mf.exists() ?
            (mf.getText('UTF-8') =~ /package\s*=\s*"([^"]+)"/).with { it.find() ? it.group(1) : null } : null
    if (pkg) {
        libraries << [pkg: pkg, id: "${a.groupId}_${a.artifactId}",
                      res: (res.isDirectory() && res.list().length > 0) ? res : null,
                      rTxt: (rTxt.isFile() && rTxt.length() > 0) ? rTxt : null]
    }
}
project.setResolvedArtifacts(artifacts)
new File(androidDir, 'classpath.txt').text = artifacts.collect {
    "${it.groupId}:${it.artifactId}:${it.version}${it.classifier ? ':' + it.classifier : ''} " +
            "${it.scope} ${it.file.path}"
}.join('\n') + '\n'
log.info("android-build: ${artifacts.size()} class path entries, " +
        "${libraries.count { it.res }} libraries with resources (${System.currentTimeMillis() - t0} ms)")

// ---------------------------------------------------------------- 3b. sources: src/main/java less the left-out list
// build/left-out.txt: one glob a line (relative to src/main/java, ** any folders, * within one), '#' starts the reason.
File srcRoot = new File(basedir, 'src/main/java')
File included = new File(targetDir, 'included-src')
String leftOutPath = prop('android.leftOut', 'build/left-out.txt')
List<java.util.regex.Pattern> leftOut =
        (new File(leftOutPath).absolute ? new File(leftOutPath) : new File(basedir, leftOutPath)).readLines()
        .collect { it.replaceAll(/#.*/, '').trim() }.findAll { it }
        .collect { g -> java.util.regex.Pattern.compile(g.split(/\*\*/, -1).collect { part ->
            part.split(/\*/, -1).collect { java.util.regex.Pattern.quote(it) }.join('[^/]*') }.join('.*')) }
Set<String> keep = new HashSet<>()
int leftCount = 0
srcRoot.eachFileRecurse(groovy.io.FileType.FILES) { File f ->
    String rel = srcRoot.toPath().relativize(f.toPath()).toString().replace('\\', '/')
    if (leftOut.any { it.matcher(rel).matches() }) {
        leftCount++
        return
    }
    keep << rel
    File dst = new File(included, rel)
    if (!dst.exists() || dst.lastModified() != f.lastModified() || dst.length() != f.length()) {
        dst.parentFile.mkdirs()
        dst.bytes = f.bytes
        dst.setLastModified(f.lastModified())
    }
}
if (included.exists()) included.eachFileRecurse(groovy.io.FileType.FILES) { File f ->
    if (!keep.contains(included.toPath().relativize(f.toPath()).toString().replace('\\', '/'))) f.delete()
}
project.compileSourceRoots.remove(srcRoot.absolutePath)
project.addCompileSourceRoot(included.absolutePath)
project.addCompileSourceRoot(new File(basedir, 'stubs/android').absolutePath)
log.info("android-build: ${keep.size()} source files in the build, ${leftCount} left out (build/left-out.txt)")

// ---------------------------------------------------------------- 4. resources: filter, aapt, R.java
File genDir = new File(targetDir, 'generated-sources/android-r')
File resApk = new File(androidDir, 'resources.ap_')
File testConfig = new File(targetDir, 'test-classes/com/android/tools/test_config.properties')
project.addCompileSourceRoot(genDir.absolutePath)

// fingerprint of all inputs: skip aapt when nothing changed
def md = MessageDigest.getInstance('SHA-256')
def feed = { File dirOrFile ->
    if (!dirOrFile.exists()) return
    if (dirOrFile.file) {
        md.update(dirOrFile.bytes)
        return
    }
    dirOrFile.eachFileRecurse { if (it.file) md.update("${it.path}:${it.length()}:${it.lastModified()}\n".bytes) }
}
md.update("${maxResApi}:${frameworkRes}:${libraries*.pkg}\n".bytes)
feed(manifest)
feed(appRes)
feed(new File(basedir, prop('android.assets', 'src/main/assets')))
libraries.each {
    if (it.res) feed(it.res)
    if (it.rTxt) feed(it.rTxt)
}
md.update(new File(
        project.properties.getProperty('android.build.script', "${basedir}/scripts/android-build.groovy")).bytes)
String fingerprint = md.digest().encodeHex().toString()
File fpFile = new File(androidDir, 'resources.fingerprint')
if (fpFile.exists() && fpFile.text == fingerprint && resApk.exists() && genDir.exists()) {
    log.info('android-build: resources up to date')
} else {
    long t1 = System.currentTimeMillis()
    // public attributes of the framework aapt links against
    File attrList = new File(androidDir, 'framework-attrs.txt')
    if (!attrList.exists()) {
        def p = [aapt, 'dump', 'resources', frameworkRes.path].execute()
        def out = new StringBuilder()
        def err = new StringBuilder()
        p.waitForProcessOutput(out, err)   // waits for the readers too, so the dump is whole
        if (p.exitValue() != 0) throw new IllegalStateException("aapt dump failed: ${err}")
        attrList.text = (out =~ /spec resource 0x[0-9a-f]+ android:attr\/(\w+):/).collect { it[1] }
                .toSet().sort().join('\n')
    }
    Set<String> fwAttrs = attrList.readLines() as Set
    Map<String, String> synthAttrs = new TreeMap()   // android_X -> format
    Set<String> referencedIds = new TreeSet()
    List dropped = []
    File filteredRoot = new File(androidDir, 'res')
    filteredRoot.deleteDir()
    List resDirs = []
    // aapt2 <macro name="m">value</macro>: collected from all libraries, inlined where @macro/m is used
    Map<String, String> macros = [:]
    libraries.findAll { it.res }.each { lib ->
        lib.res.eachDirMatch(~/values.*/) { d ->
            d.eachFileMatch(~/.*\.xml/) { f ->
                (f.getText('UTF-8') =~ /(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/).each { m ->
                    macros[m[1]] = m[2].trim()
                }
            }
        }
    }
    libraries.findAll { it.res }.each { lib ->
        File out = new File(filteredRoot, lib.id)
        lib.res.eachDir { File sub ->
            def api = (sub.name =~ /-v(\d+)(?:-|$)/).with { it.find() ? (it.group(1) as int) : 0 }
            if (api > maxResApi) {
                dropped << "${lib.id}/${sub.name}"
                return
            }
            File outSub = new File(out, sub.name)
            outSub.mkdirs()
            sub.eachFile { File f ->
                File o = new File(outSub, f.name)
                if (!f.name.endsWith('.xml')) {
                    o.bytes = f.bytes
                    return
                }
                String x = f.getText('UTF-8')
                macros.each { n, v -> x = x.replace('@macro/' + n, v) }
                if (sub.name.startsWith('values')) {
                    // aapt2-only syntax: <macro> (inlined above), <id name=".."/> short form
                    x = x.replaceAll(/(?s)<macro\s+name="[^"]+"\s*>.*?<\/macro>/, '')
                    x = x.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                    // aapt2 accepts fractions in <dimen>: aapt1 needs the explicit item form
                    x = x.replaceAll(/<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*<\/dimen>/,
                            '<item name="$1" type="dimen" format="fraction">$2</item>')
                    // android: attr with children (enum/flag) inside declare-styleable -> plain reference
                    x = x.replaceAll(
                            /(?s)<attr\s+([^>]*?)name="android:(\w+)"([^>\/]*?)>.*?<\/attr>/) { all, pre, name, post ->
                        "<attr ${pre}name=\"android:${name}\"${post}/>"
                    }
                    // <attr name="android:X" .../> of an attribute API 29 lacks -> local attr android_X
                    // (same R field name)
                    x = x.replaceAll(/<attr\s+([^>]*?)name="android:(\w+)"([^>]*?)\/>/) { all, pre, name, post ->
                        // aapt1: no format on framework attrs
                        if (fwAttrs.contains(name)) return "<attr name=\"android:${name}\"/>"
                        def fm = ((pre + post) =~ /format="([^"]+)"/)
                        synthAttrs["android_${name}".toString()] = fm.find() ?
                                fm.group(1) : (synthAttrs["android_${name}".toString()] ?: '')
                        "<attr name=\"android_${name}\"/>"
                    }
                    // <item name="android:X"> of an attribute API 29 lacks -> dropped
                    x = x.replaceAll(/(?s)<item\s+name="android:(\w+)"[^>]*?(\/>|>.*?<\/item>)/) { all, name, rest ->
                        fwAttrs.contains(name) ? all : ''
                    }
                } else {
                    // android:X="..." attributes API 29 lacks (layouts, drawables, colors) -> dropped
                    x = x.replaceAll(/\s+android:(\w+)\s*=\s*"[^"]*"/) { all, name ->
                        fwAttrs.contains(name) ? all : ''
                    }
                }
                (x =~ /@id\/(\w+)/).each { m -> referencedIds << m[1] }   // aapt1 wants ids declared
                o.setText(x, 'UTF-8')
            }
        }
        resDirs << out
    }
    File synth = new File(filteredRoot, 'zz-synthetic/values/synthetic.xml')
    synth.parentFile.mkdirs()
    synth.setText('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + synthAttrs.collect { n, f ->
        "    <attr name=\"${n}\" format=\"${f ?: 'reference|string|integer|boolean|color|float|dimension|fraction'}\"/>"
    }.join('\n') + '\n' + referencedIds.collect { "    <item type=\"id\" name=\"${it}\"/>" }.join('\n') +
        '\n</resources>\n', 'UTF-8')
    resDirs << synth.parentFile.parentFile
    genDir.deleteDir()
    genDir.mkdirs()
    List cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
                '-M', manifest.path, '-I', frameworkRes.path, '-J', genDir.path, '-F', resApk.path,
                '--output-text-symbols', androidDir.path]
    if (appRes.isDirectory()) cmd += ['-S', appRes.path]
    File appAssets = new File(basedir, prop('android.assets', 'src/main/assets'))
    if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]
    resDirs.each { cmd += ['-S', it.path] }
    def appPkg = (manifest.getText('UTF-8') =~ /package\s*=\s*"([^"]+)"/).with { it.find() ? it.group(1) : null }
    def p = cmd.execute()
    def out = new StringBuilder()
    def err = new StringBuilder()
    p.waitForProcessOutput(out, err)
    int rc = p.exitValue()
    new File(androidDir, 'aapt.log').text = cmd.join(' ') + '\n' + out + err
    if (rc != 0) {
        fpFile.delete()
        throw new IllegalStateException("aapt failed (${rc}), see target/android/aapt.log:\n" +
                err.toString().readLines().take(40).join('\n'))
    }
    // R classes of the libraries, as AGP makes them: each library's own symbols (its R.txt) with the
    // values of the final resource table (aapt's R.txt for the app)
    Map<String, String> finalValues = [:]
    new File(androidDir, 'R.txt').eachLine { line ->
        def m = line =~ /^(int\[\]|int) (\w+) (\w+) (.*)$/
        if (m.matches()) finalValues["${m.group(2)} ${m.group(3)}".toString()] = m.group(4)
    }
    Map<String, Map<String, Map<String, List>>> byPackage = new TreeMap()   // pkg -> type -> name -> [javaType, value]
    int missing = 0
    libraries.findAll { it.rTxt && it.pkg != appPkg }.each { lib ->
        def types = byPackage.computeIfAbsent(lib.pkg) { new TreeMap() }
        lib.rTxt.eachLine { line ->
            def m = line =~ /^(int\[\]|int) (\w+) (\w+) (.*)$/
            if (!m.matches()) return
            String v = finalValues["${m.group(2)} ${m.group(3)}".toString()]
            if (v == null) {
                missing++
                v = m.group(4)
            }
            types.computeIfAbsent(m.group(2)) { new TreeMap() }[m.group(3)] = [m.group(1), v]
        }
    }
    byPackage.each { pkg, types ->
        File rJava = new File(genDir, pkg.replace('.', '/') + '/R.java')
        rJava.parentFile.mkdirs()
        rJava.withWriter('UTF-8') { w ->
            w << "/* Generated by scripts/android-build.groovy from the library's R.txt and the app's " +
                    "resource table. */\n"
            w << "package ${pkg};\n\npublic final class R {\n    private R() {}\n"
            types.each { type, fields ->
                w << "    public static final class ${type} {\n        private ${type}() {}\n"
                fields.each { name, tv ->
                    w << "        public static final ${tv[0]} ${name} = ${tv[1]};\n"
                }
                w << "    }\n"
            }
            w << "}\n"
        }
    }
    fpFile.text = fingerprint
    log.info("android-build: R classes for ${byPackage.size()} library packages " +
            "(${missing} symbols not in the final table kept their placeholder values)")
    log.info("android-build: aapt linked ${resDirs.size()} library res folders, " +
            "dropped ${dropped.size()} folders for API > ${maxResApi}, rewrote ${synthAttrs.size()} android: attrs " +
            "(${System.currentTimeMillis() - t1} ms)")
}
testConfig.parentFile.mkdirs()
def appPackage = (manifest.getText('UTF-8') =~ /package\s*=\s*"([^"]+)"/).with { it.find() ? it.group(1) : '' }
testConfig.text = "android_merged_manifest=${manifest.absolutePath}\n" +
        "android_resource_apk=${resApk.absolutePath}\n" +
        "android_custom_package=${appPackage}\n"
