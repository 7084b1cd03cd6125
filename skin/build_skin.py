#!/usr/bin/env python3
"""Builds the dark skin package (the APK the app loads from its assets as "dark.skin").

Usage: build_skin.py <aapt> <framework-res.apk> <out.skin>

res/values/public.xml pins every name to the id com.alberio.sdwan.skin.R gives it. Those ids
start with type 0x01 (bool), but aapt v1 always keeps type 0x01 for attr ("First type is not
attr!"). So the res is compiled with every type id one higher, and the result is then moved
back down by one: the type ids of resources.arsc, its type-name table, and the references inside
the compiled XML files.
"""
import os, re, shutil, struct, subprocess, sys, tempfile, zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
RES = os.path.join(HERE, 'src', 'main', 'res')
MANIFEST = os.path.join(HERE, 'src', 'main', 'AndroidManifest.xml')


def shift_ref(data):
    """Moves a 0x7fTTEEEE reference of this package one type down."""
    if (data >> 24) == 0x7f and ((data >> 16) & 0xff) > 1:
        return data - 0x10000
    return data


def patch_value(buf, pos):
    """pos points at a Res_value (size u16, res0 u8, dataType u8, data u32)."""
    data_type = buf[pos + 3]
    if data_type in (0x01, 0x02):  # reference, attribute
        data = struct.unpack_from('<I', buf, pos + 4)[0]
        struct.pack_into('<I', buf, pos + 4, shift_ref(data))


def patch_xml(buf):
    buf = bytearray(buf)
    _, header_size, total = struct.unpack_from('<HHI', buf, 0)
    pos = header_size
    while pos < total:
        ctype, chsize, csize = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0102:  # start element
            ext = pos + chsize
            attr_start, attr_size, attr_count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(attr_count):
                patch_value(buf, ext + attr_start + i * attr_size + 12)
        pos += csize
    return bytes(buf)


def patch_arsc(buf):
    buf = bytearray(buf)
    _, table_header, total = struct.unpack_from('<HHI', buf, 0)
    pos = table_header
    while pos < total:
        ctype, chsize, csize = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0200:  # package
            type_strings = struct.unpack_from('<I', buf, pos + 12 + 256)[0]
            pool = pos + type_strings
            count = struct.unpack_from('<I', buf, pool + 8)[0]
            pool_header = struct.unpack_from('<H', buf, pool + 2)[0]
            offsets = list(struct.unpack_from('<%dI' % count, buf, pool + pool_header))
            # type id N reads name N-1: drop "attr" from the front so every id moves down by one
            struct.pack_into('<%dI' % count, buf, pool + pool_header, *(offsets[1:] + offsets[:1]))
            last_public_type = struct.unpack_from('<I', buf, pos + 12 + 256 + 4)[0]
            struct.pack_into('<I', buf, pos + 12 + 256 + 4, last_public_type - 1)
            sub = pos + chsize
            while sub < pos + csize:
                stype, shsize, ssize = struct.unpack_from('<HHI', buf, sub)
                if stype == 0x0202 and buf[sub + 8] == 1:
                    # the empty attr typeSpec aapt writes for id 0x01: cut it out
                    del buf[sub:sub + ssize]
                    csize -= ssize
                    total -= ssize
                    struct.pack_into('<I', buf, pos + 4, csize)
                    struct.pack_into('<I', buf, 4, total)
                    continue
                if stype in (0x0201, 0x0202):  # type, typeSpec
                    buf[sub + 8] -= 1
                if stype == 0x0201:
                    entry_count, entries_start = struct.unpack_from('<II', buf, sub + 12)
                    for i in range(entry_count):
                        off = struct.unpack_from('<I', buf, sub + shsize + 4 * i)[0]
                        if off == 0xffffffff:
                            continue
                        entry = sub + entries_start + off
                        esize, flags = struct.unpack_from('<HH', buf, entry)
                        if flags & 0x0001:  # map entry
                            parent, n = struct.unpack_from('<II', buf, entry + 8)
                            struct.pack_into('<I', buf, entry + 8, shift_ref(parent))
                            for j in range(n):
                                item = entry + esize + j * 12
                                name = struct.unpack_from('<I', buf, item)[0]
                                struct.pack_into('<I', buf, item, shift_ref(name))
                                patch_value(buf, item + 4)
                        else:
                            patch_value(buf, entry + esize)
                sub += ssize
        pos += csize
    return bytes(buf)


def main(aapt, framework, out):
    work = tempfile.mkdtemp(prefix='skin.')
    try:
        res = os.path.join(work, 'res')
        shutil.copytree(RES, res)
        public = os.path.join(res, 'values', 'public.xml')
        text = open(public, encoding='utf-8').read()
        text = re.sub(r'id="0x7f([0-9a-f]{2})',
                      lambda m: 'id="0x7f%02x' % (int(m.group(1), 16) + 1), text)
        open(public, 'w', encoding='utf-8').write(text)
        raw = os.path.join(work, 'raw.apk')
        subprocess.check_call([aapt, 'package', '-f', '-M', MANIFEST, '-I', framework, '-S', res, '-F', raw])
        os.makedirs(os.path.dirname(os.path.abspath(out)), exist_ok=True)
        with zipfile.ZipFile(raw) as src, zipfile.ZipFile(out, 'w') as dst:
            for info in src.infolist():
                data = src.read(info.filename)
                if info.filename == 'resources.arsc':
                    data = patch_arsc(data)
                elif info.filename.startswith('res/') and info.filename.endswith('.xml'):
                    data = patch_xml(data)
                dst.writestr(info, data)
    finally:
        shutil.rmtree(work)


if __name__ == '__main__':
    main(*sys.argv[1:4])
