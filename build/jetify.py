#!/usr/bin/env python3
"""Points the classes of a pre-AndroidX AAR at AndroidX, as Android's Jetifier does.

Usage: jetify.py CLASSES.JAR. SmartRefreshLayout 2.x is published against the old support
library (android.support.*) and relies on Jetifier; this rewrites the names in each class's
constant pool. Constant-pool entries are addressed by index, so a name may change length.
"""
import io, struct, sys, zipfile

# longest prefixes first
MAP = [
    ('android/support/annotation/', 'androidx/annotation/'),
    ('android/support/design/widget/AppBarLayout', 'com/google/android/material/appbar/AppBarLayout'),
    ('android/support/design/widget/CoordinatorLayout', 'androidx/coordinatorlayout/widget/CoordinatorLayout'),
    ('android/support/v4/content/ContextCompat', 'androidx/core/content/ContextCompat'),
    ('android/support/v4/view/ViewPager', 'androidx/viewpager/widget/ViewPager'),
    ('android/support/v4/view/', 'androidx/core/view/'),
    ('android/support/v4/widget/NestedScrollView', 'androidx/core/widget/NestedScrollView'),
    ('android/support/v4/app/', 'androidx/fragment/app/'),
    ('android/support/v7/widget/RecyclerView', 'androidx/recyclerview/widget/RecyclerView'),
]
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4,
         18: 4, 19: 2, 20: 2}


def rewrite(text):
    for old, new in MAP:
        text = text.replace(old, new)
    return text


def jetify(data):
    count = struct.unpack('>H', data[8:10])[0]
    out = io.BytesIO()
    out.write(data[:10])
    pos, i = 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            # class files use modified UTF-8; the names rewritten here are plain ASCII
            text = rewrite(data[pos + 3:pos + 3 + length].decode('utf-8', 'surrogatepass'))
            raw = text.encode('utf-8', 'surrogatepass')
            out.write(bytes([1]) + struct.pack('>H', len(raw)) + raw)
            pos += 3 + length
        else:
            size = SIZES[tag]
            out.write(data[pos:pos + 1 + size])
            pos += 1 + size
        i += 2 if tag in (5, 6) else 1
    out.write(data[pos:])
    return out.getvalue()


def main(path):
    with zipfile.ZipFile(path) as src:
        entries = [(info, src.read(info)) for info in src.infolist()]
    with zipfile.ZipFile(path, 'w', zipfile.ZIP_DEFLATED) as dst:
        for info, data in entries:
            dst.writestr(info, jetify(data) if info.filename.endswith('.class') else data)


if __name__ == '__main__':
    main(sys.argv[1])
