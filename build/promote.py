#!/usr/bin/env python3
"""Developer tool: find the largest set of checked files that compiles alone; write it to build/sources.txt (with --write)."""
import os, re, subprocess, sys
R=os.environ.get('R','/work/main'); D='/work/devcp'; W='/work/devcp/promote'
os.makedirs(W, exist_ok=True); os.chdir(R)
files=[l.strip() for l in open('/work/notes/check/sources.txt') if l.strip()]
files=[f for f in files if os.path.exists(f)]
def errfiles(txt):
    out=set()
    for m in re.finditer(r'^(?:file://)?(?:/work/main/)?((?:src|stubs)/[^:\s]+\.(?:kt|java)):\d+(?::\d+)?: error:', txt, re.M):
        out.add(m.group(1))
    return out
# class index over the candidate files
def info(p):
    s=open(p,encoding='utf-8',errors='replace').read()
    m=re.search(r'^package\s+([\w.`]+)',s,re.M); pkg=m.group(1).replace('`','') if m else ''
    decl=set(re.findall(r'(?:class|interface|object|enum)\s+([A-Z]\w*)',s))
    base=re.sub(r'(\.\d+)?\.(java|kt)$','',os.path.basename(p))
    decl.add(base); decl.add(base+'Kt')
    return s,pkg,decl
I={f:info(f) for f in files}
byname={}
for f,(s,pkg,decl) in I.items():
    for d in decl: byname.setdefault((pkg,d),set()).add(f)
def deps(f):
    s,pkg,_=I[f]; out=set()
    body=re.sub(r'"(\\.|[^"\\\n])*"','',s)
    for imp in re.findall(r'^import\s+([\w.`]+)',s,re.M):
        parts=imp.replace('`','').split('.')
        for i in range(len(parts)-1,0,-1):
            k=('.'.join(parts[:i]),parts[i])
            if k in byname: out|=byname[k]; break
        if imp.endswith('.*') or True:
            pass
    for w in set(re.findall(r'\b[A-Z]\w*',body)):
        out|=byname.get((pkg,w),set())
    for fq in set(re.findall(r'\b((?:[a-z]\w*\.)+)([A-Z]\w*)',body)):
        out|=byname.get((fq[0][:-1],fq[1]),set())
    out.discard(f); return out
G={f:deps(f) for f in files}
rev={}
for f,ds in G.items():
    for d in ds: rev.setdefault(d,set()).add(f)
def drop(bad, cand):
    todo=list(bad); removed=set()
    while todo:
        b=todo.pop()
        if b in removed: continue
        removed.add(b)
        todo.extend(rev.get(b,()))
    return cand-removed
check=open('/work/notes/check/kotlin.txt').read()
# javac errors in built files may be noise while kotlinc fails (javac then reads older classes): the rounds find real ones
built=set(l.strip() for l in open(R+'/build/sources.txt') if l.strip())
jbad=errfiles(open('/work/notes/check/javac.txt').read())-built
keep=set(open(os.environ['KEEP']).read().split()) if os.environ.get('KEEP') else set()
cand=drop((errfiles(check)|jbad)-keep, set(files))
print('initial candidates', len(cand), 'of', len(files), file=sys.stderr)
# a private copy of the R classes: check.sh rewrites its own while it runs (taken under its lock)
subprocess.run(['flock',D+'/work/lock','sh','-c','rm -rf '+W+'/rapp && cp -r '+D+'/work/rapp '+W+'/rapp'])
cp=open(D+'/cp.txt').read().strip()+':'+W+'/rapp'
kc=open(D+'/kc/kc.txt').read().strip()
plug=[x for x in kc.split(':') if 'compose-compiler-plugin-embeddable' in x][0]
parc=[x for x in kc.split(':') if 'parcelize-compiler' in x][0]
open(W+'/bad.txt','w').close()
for it in range(30):
    lst=sorted(cand)
    subprocess.run(['rm','-rf',W+'/kout',W+'/jout']); os.makedirs(W+'/kout'); os.makedirs(W+'/jout')
    bad=set()
    if any(f.endswith('.kt') for f in lst):
        args=['-no-stdlib','-no-reflect','-jvm-target','17','-module-name','periodcalendar','-Xplugin='+plug,'-Xplugin='+parc,'-d',W+'/kout','-classpath',cp]+lst
        open(W+'/k.args','w').write('\n'.join(args)+'\n')
        r=subprocess.run(['java','-Xmx5g','-Xss8m','-cp',kc,'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler','@'+W+'/k.args'],capture_output=True,text=True)
        out=r.stdout+r.stderr; bad=errfiles(out)
        if r.returncode!=0 and not bad:
            print(out[-3000:], file=sys.stderr); sys.exit(1)
    if not bad:
        jl=[f for f in lst if f.endswith('.java')]
        open(W+'/j.args','w').write('\n'.join(jl)+'\n')
        r=subprocess.run(['javac','-J-Xmx3g','-Xmaxerrs','100000','-proc:none','-nowarn','-encoding','UTF-8','-implicit:none','-sourcepath',W+'/none','-d',W+'/jout','-cp',cp+':'+W+'/kout','@'+W+'/j.args'],capture_output=True,text=True)
        out=r.stdout+r.stderr; bad=errfiles(out)
        if r.returncode!=0 and not bad:
            print(out[-3000:], file=sys.stderr); sys.exit(1)
    print('round',it,'cand',len(cand),'bad',len(bad), file=sys.stderr)
    open(W+'/bad.txt','a').write(''.join(b+'\n' for b in sorted(bad)))
    if not bad: break
    cand=drop(bad,cand)
lst=sorted(cand)
open(W+'/ok.txt','w').write('\n'.join(lst)+'\n')
print(len(lst),'files compile together', file=sys.stderr)
if '--write' in sys.argv:
    open(R+'/build/sources.txt','w').write('\n'.join(lst)+'\n')
