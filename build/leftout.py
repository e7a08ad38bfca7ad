#!/usr/bin/env python3
"""Usage: python3 build/leftout.py REPO [--try PATH_PREFIX ...]  (compiles offline, mvn -o)
Takes the LEFT-OUT list out of REPO/pom.xml, removes every entry that starts with one of the --try
prefixes (all entries if --try ALL), then compiles (mvn compile) and puts back every file that has a
compile error, repeating until the build compiles. Prints the files brought in. Writes the pom."""
import re, subprocess, sys, os
repo = sys.argv[1]; args = sys.argv[2:]
tries = [a for i, a in enumerate(args) if i > 0 and args[i-1] == '--try']
pom_path = os.path.join(repo, 'pom.xml')
def read():
    p = open(pom_path).read()
    m = re.search(r'<!-- LEFT-OUT-BEGIN -->\n(.*?)\s*<!-- LEFT-OUT-END -->', p, re.S)
    return p, re.findall(r'<exclude>([^<]+)</exclude>', m.group(1))
def write(ex):
    p, _ = read()
    body = '\n'.join(f'                    <exclude>{e}</exclude>' for e in sorted(set(ex)))
    p = re.sub(r'(<!-- LEFT-OUT-BEGIN -->\n).*?(\s*<!-- LEFT-OUT-END -->)', lambda m: m.group(1) + body + m.group(2), p, flags=re.S)
    open(pom_path, 'w').write(p)
_, before = read()
ex = [e for e in before if not any(t == 'ALL' or e.startswith(t) for t in tries)]
for i in range(40):
    write(ex)
    r = subprocess.run(['mvn', '-B', '-o', '-q', 'compile'], cwd=repo, capture_output=True, text=True)
    out = r.stdout + r.stderr
    open(os.path.join(repo, 'target', 'leftout-last.log') if os.path.isdir(os.path.join(repo, 'target')) else '/dev/null', 'w').write(out)
    root = re.escape(os.path.abspath(repo)) + r'/target/src/'
    bad = sorted(set(re.findall(r'^\[ERROR\] ' + root + r'([^:\s]+)', out, re.M))
                 | set(re.findall(r'File being compiled: ' + root + r'(\S+)', out)))
    for stub in set(re.findall(re.escape(os.path.abspath(repo)) + r'/target/kaptStubs/compile/(\S+?)\.java:', out)):
        d, name = os.path.split(stub)
        src = os.path.join(repo, 'src/main/java', d)
        cands = [f'{stub}.kt', f'{stub}.java']
        hit = [c for c in cands if os.path.exists(os.path.join(repo, 'src/main/java', c))]
        if not hit and os.path.isdir(src):
            for f in os.listdir(src):
                if f.endswith('.kt') and re.search(r'\b(class|object|interface)\s+' + re.escape(name) + r'\b', open(os.path.join(src, f), errors='replace').read()):
                    hit.append(os.path.join(d, f))
        bad = sorted(set(bad) | set(hit))
    if r.returncode == 0:
        break
    if not bad:
        print(out[-5000:]); sys.exit('build fails outside the source files (see above)')
    print(f'round {i}: {len(bad)} files with errors', flush=True)
    ex += bad
write(ex)
print('brought in:', *sorted(set(before) - set(ex)), sep='\n  ')
print(f'left out now: {len(set(ex))} (was {len(set(before))})')
