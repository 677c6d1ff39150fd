// Stand-in for the device's M3G (JSR 184) implementation: only what the game calls.
package javax.microedition.m3g;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads a PNG into an Image2D, or a file in the JSR 184 layout (identifier, uncompressed sections
 * of object records, little-endian) into its objects. It knows only the object kinds that the
 * game's models hold: Appearance, Material, Mesh, TriangleStripArray with implicit indices,
 * VertexArray of 16-bit components, VertexBuffer and World. The objects that no other object in
 * the file refers to are returned, in file order.
 */
public class Loader {
    private static final byte[] M3G_IDENTIFIER = {
        (byte) 0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A};

    private final byte[] data;
    private int pos;
    /** Object index 0 is null and index 1 the header; the others follow in file order. */
    private final Vector objects = new Vector();
    private final Vector referenced = new Vector();

    private Loader(byte[] data) {
        this.data = data;
    }

    public static Object3D[] load(String name) throws IOException {
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("resource not found: " + name);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        Loader loader = new Loader(bytes.toByteArray());
        if (loader.startsWith(new byte[]{(byte) 0x89, 'P', 'N', 'G'})) {
            return new Object3D[]{loader.png()};
        }
        if (loader.startsWith(M3G_IDENTIFIER)) {
            return loader.m3g();
        }
        throw new IOException("not a PNG or M3G file: " + name);
    }

    private boolean startsWith(byte[] prefix) {
        if (data.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (data[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    /** Width and height come from the IHDR chunk; colour types with alpha give RGBA. */
    private Image2D png() {
        // Only size and format are kept and no pixels are read, unlike the M3G Loader, whose
        // Image2D holds the PNG's pixels.
        return new Image2D((data[25] & 4) != 0 ? Image2D.RGBA : Image2D.RGB, bigEndian32(16), bigEndian32(20));
    }

    private int bigEndian32(int at) {
        return ((data[at] & 0xFF) << 24) | ((data[at + 1] & 0xFF) << 16) | ((data[at + 2] & 0xFF) << 8) | (data[at + 3] & 0xFF);
    }

    private Object3D[] m3g() throws IOException {
        pos = M3G_IDENTIFIER.length;
        objects.addElement(null);
        while (pos < data.length) {
            int compression = u8();
            int sectionEnd = pos - 1 + u32();
            u32();
            // Compressed sections throw here, though the M3G format allows zlib-compressed
            // sections and the M3G Loader reads them.
            if (compression != 0) {
                throw new IOException("compressed sections are not supported");
            }
            while (pos < sectionEnd - 4) {
                int type = u8();
                int end = u32() + pos;
                objects.addElement(type == 0 ? null : object(type));
                pos = end;
            }
            pos = sectionEnd;
        }
        Vector roots = new Vector();
        for (int i = 2; i < objects.size(); i++) {
            if (!referenced.contains(objects.elementAt(i))) {
                roots.addElement(objects.elementAt(i));
            }
        }
        Object3D[] result = new Object3D[roots.size()];
        roots.copyInto(result);
        return result;
    }

    private Object3D object(int type) throws IOException {
        switch (type) {
            case 3: {
                Appearance appearance = new Appearance();
                object3D(appearance);
                // The layer byte and the fog reference are read and dropped; M3G sets both on the
                // Appearance.
                u8();
                appearance.setCompositingMode((CompositingMode) ref());
                ref();
                appearance.setPolygonMode((PolygonMode) ref());
                appearance.setMaterial((Material) ref());
                for (int i = 0, n = u32(); i < n; i++) {
                    appearance.setTexture(i, (Texture2D) ref());
                }
                return appearance;
            }
            case 11: {
                TriangleStripArray strips = new TriangleStripArray(null, null);
                object3D(strips);
                // Explicit strip indices throw here; M3G accepts them.
                if (u8() != 0) {
                    throw new IOException("only implicit strip indices are supported");
                }
                int first = u32();
                strips.stripLengths = new int[u32()];
                int total = 0;
                for (int i = 0; i < strips.stripLengths.length; i++) {
                    total += strips.stripLengths[i] = u32();
                }
                strips.indices = new int[total];
                for (int i = 0; i < total; i++) {
                    strips.indices[i] = first + i;
                }
                return strips;
            }
            case 13: {
                Material material = new Material();
                object3D(material);
                material.setColor(Material.AMBIENT, rgb());
                material.setColor(Material.DIFFUSE, rgb() | (u8() << 24));
                material.setColor(Material.EMISSIVE, rgb());
                material.setColor(Material.SPECULAR, rgb());
                // Shininess and vertex colour tracking are skipped; M3G sets them on the Material.
                pos += 5;
                return material;
            }
            case 14: {
                Mesh mesh = new Mesh(null, null, null);
                node(mesh);
                mesh.vertices = (VertexBuffer) ref();
                int count = u32();
                mesh.submeshes = new IndexBuffer[count];
                mesh.appearances = new Appearance[count];
                for (int i = 0; i < count; i++) {
                    mesh.submeshes[i] = (IndexBuffer) ref();
                    mesh.appearances[i] = (Appearance) ref();
                }
                return mesh;
            }
            case 20: {
                VertexArray array = new VertexArray(0, 0, 2);
                object3D(array);
                int size = u8();
                array.components = u8();
                int encoding = u8();
                int count = u16();
                // 8-bit or delta-encoded arrays throw here, though the M3G format allows them.
                if (size != 2 || encoding != 0) {
                    throw new IOException("only raw 16-bit vertex arrays are supported");
                }
                array.values = new short[count * array.components];
                for (int i = 0; i < array.values.length; i++) {
                    array.values[i] = (short) u16();
                }
                return array;
            }
            case 21: {
                VertexBuffer buffer = new VertexBuffer();
                object3D(buffer);
                // The default vertex colour is skipped; M3G applies it to the buffer.
                pos += 4;
                VertexArray positions = (VertexArray) ref();
                float[] bias = {f32(), f32(), f32()};
                buffer.setPositions(positions, f32(), bias);
                // The normal and colour arrays are read and dropped; M3G sets them on the
                // VertexBuffer.
                ref();
                ref();
                for (int i = 0, n = u32(); i < n; i++) {
                    VertexArray texCoords = (VertexArray) ref();
                    float[] texBias = {f32(), f32(), f32()};
                    buffer.setTexCoords(i, texCoords, f32(), texBias);
                }
                return buffer;
            }
            case 22: {
                World world = new World();
                node(world);
                for (int i = 0, n = u32(); i < n; i++) {
                    world.addChild((Node) ref());
                }
                world.setActiveCamera((Camera) ref());
                world.setBackground((Background) ref());
                return world;
            }
            default:
                // Any other object type throws, whereas M3G loads every object type in its format.
                throw new IOException("object type " + type + " is not supported");
        }
    }

    private void object3D(Object3D object) throws IOException {
        object.userID = u32();
        // Animation tracks throw here; M3G loads them.
        if (u32() != 0) {
            throw new IOException("animation tracks are not supported");
        }
        for (int i = 0, n = u32(); i < n; i++) {
            u32();
            // User parameters are skipped; M3G keeps them as the object's user object.
            pos += u32();
        }
    }

    private void node(Node node) throws IOException {
        object3D(node);
        if (bool()) {
            node.setTranslation(f32(), f32(), f32());
            node.setScale(f32(), f32(), f32());
            node.setOrientation(f32(), f32(), f32(), f32());
        }
        if (bool()) {
            Transform transform = new Transform();
            for (int i = 0; i < 16; i++) {
                transform.m[i] = f32();
            }
            node.setTransform(transform);
        }
        node.setRenderingEnable(bool());
        // Picking, alpha factor, scope and alignment are skipped; M3G sets them on the Node.
        pos += 6;
        if (bool()) {
            pos += 10;
        }
    }

    private Object3D ref() throws IOException {
        int index = u32();
        if (index == 0) {
            return null;
        }
        if (index < 2 || index >= objects.size()) {
            throw new IOException("bad object index " + index);
        }
        Object3D object = (Object3D) objects.elementAt(index);
        referenced.addElement(object);
        return object;
    }

    private int u8() {
        return data[pos++] & 0xFF;
    }

    private int u16() {
        return u8() | (u8() << 8);
    }

    private int u32() {
        return u16() | (u16() << 16);
    }

    private float f32() {
        return Float.intBitsToFloat(u32());
    }

    private boolean bool() {
        return u8() != 0;
    }

    private int rgb() {
        return (u8() << 16) | (u8() << 8) | u8();
    }
}
