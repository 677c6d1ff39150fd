/*
 * Builds a flat ocean grid as an M3G Mesh and animates it by swapping the texture of a single
 * shared Appearance between image frames. The constructor lays 1600 unit quads in the y = 0 plane.
 * Each quad has its own four vertices and texture coordinates covering the whole image, and each
 * is drawn as a separate four-index triangle strip. advanceTexture steps to the next frame only
 * when Assets.distance is a multiple of 4.
 */
package Invincible;

public final class OceanMesh {
  private javax.microedition.m3g.Mesh mesh;
  private javax.microedition.m3g.Appearance appearance;
  private javax.microedition.m3g.Texture2D[] textures;
  private int frameCount;
  private int currentFrame;
  public OceanMesh(javax.microedition.m3g.Image2D[] images, int numSegments) {
    // cols and rows must stay equal: the positions are generated from cols, but the texture
    // coordinates, strip indices and strip lengths are sized from rows*rows.
    int cols = 40;
    int rows = 40;
    short[] positions = createPositions(cols, rows);
    javax.microedition.m3g.VertexArray vArray = 
    new javax.microedition.m3g.VertexArray(
    (positions.length/3), 3, 2);
    vArray.set(0, (positions.length/3), positions);
    short[] texCoords = createTexCoords(rows);
    javax.microedition.m3g.VertexArray textArray = 
    new javax.microedition.m3g.VertexArray(
    (texCoords.length/2), 2, 2);
    textArray.set(0, (texCoords.length/2), texCoords);
    javax.microedition.m3g.VertexBuffer vBuffer = new javax.microedition.m3g.VertexBuffer();
    // A scale of 1 with no bias keeps the short values as world units, so the grid spans x and z
    // from -20 to 20.
    vBuffer.setPositions(vArray, 1.0f, null);
    vBuffer.setTexCoords(0, textArray, 1.0f, null);
    int[] stripIdx = createStripIndices(rows);
    int[] stripLen = createStripLengths(rows);
    javax.microedition.m3g.TriangleStripArray strip = 
    new javax.microedition.m3g.TriangleStripArray(
    stripIdx, stripLen);
    
    frameCount = images.length;
    currentFrame = 0;
    textures = createTextures(images, frameCount);
    
    javax.microedition.m3g.Texture2D initialTexture = textures[currentFrame];
    javax.microedition.m3g.Appearance app = new javax.microedition.m3g.Appearance();
    app.setTexture(0, initialTexture);
    javax.microedition.m3g.CompositingMode c_mode = new javax.microedition.m3g.CompositingMode();
    c_mode.setBlending(javax.microedition.m3g.CompositingMode.ALPHA);
    app.setCompositingMode(c_mode);
    javax.microedition.m3g.PolygonMode poly = new javax.microedition.m3g.PolygonMode();
    poly.setPerspectiveCorrectionEnable(true);
    // With culling off the surface is drawn from above and below; alpha blending uses the
    // textures' transparency.
    poly.setCulling(javax.microedition.m3g.PolygonMode.CULL_NONE);
    app.setPolygonMode(poly);
    appearance = app;
    mesh = new javax.microedition.m3g.Mesh(vBuffer, strip, app);
  }
  private static short[] createPositions(int cols, int rows) {
    // Each quad writes 12 shorts for its corners (j,i), (j+1,i), (j+1,i-1) and (j,i-1) in that
    // order, and neighbouring quads do not share vertices.
    short[] positions = new short[cols*rows*4*3];
    int posIdx = 0;
    for (int i = -cols/2+1; i <= cols/2; i++) {
      for (int j = -cols/2; j <= cols/2-1; j++) {
        positions[posIdx + 0] = (short)j;
        positions[posIdx + 1] = 0;
        positions[posIdx + 2] = (short)i;
        positions[posIdx + 3] = (short)(j+1);
        positions[posIdx + 4] = 0;
        positions[posIdx + 5] = (short)i;
        positions[posIdx + 6] = (short)(j+1);
        positions[posIdx + 7] = 0;
        positions[posIdx + 8] = (short)(i-1);
        positions[posIdx + 9] = (short)j;
        positions[posIdx + 10] = 0;
        positions[posIdx + 11] = (short)(i-1);
        posIdx += 4*3;
      }
    }
    return positions;
  }
  private static short[] createTexCoords(int rows) {
    short[] texCoords = new short[rows*rows*4*2];
    // Each group of 8 values maps a quad's four corners to (0,1), (1,1), (1,0) and (0,0),
    // following the vertex order above, so every quad shows the full texture.
    for (int i = 0; i < texCoords.length; i += 8) {
      texCoords[i + 0] = 0 ;
      texCoords[i + 1] = 1 ;
      texCoords[i + 2] = 1 ;
      texCoords[i + 3] = 1 ;
      texCoords[i + 4] = 1 ;
      texCoords[i + 5] = 0 ;
      texCoords[i + 6] = 0 ;
      texCoords[i + 7] = 0 ;
    }
    return texCoords;
  }
  /**
   * Each quad's strip visits its vertices in the order 1, 2, 0, 3, giving the triangles
   * (j+1,i)-(j+1,i-1)-(j,i) and (j+1,i-1)-(j,i)-(j,i-1), which together cover the square. The
   * second quad uses indices 5, 6, 4, 7.
   */
  private static int[] createStripIndices(int rows) {
    int cIdx = 1; 
    int dIdx = 2;
    int aIdx = 0;
    int bIdx = 3;
    int[] stripIdx = new int[rows*rows*4];
    for (int i = 0; i < rows*rows*4; i += 4) {
      stripIdx[i] = cIdx;
      cIdx += 4;
      stripIdx[i + 1] = dIdx;
      dIdx += 4;
      stripIdx[i + 2] = aIdx;
      aIdx += 4;
      stripIdx[i + 3] = bIdx;
      bIdx += 4;
    }
    return stripIdx;
  }
  private static int[] createStripLengths(int rows) {
    int[] stripLen = new int[rows*rows];
    for (int i = 0; i < rows*rows; i++) {
      // Four indices per strip yield exactly two triangles, one square.
      stripLen[i] = 4;
    }
    return stripLen;
  }
  /**
   * A null image leaves a null texture slot. Nearest filtering, clamped wrapping and REPLACE
   * blending make each texel's colour replace the lit fragment colour.
   */
  private static javax.microedition.m3g.Texture2D[] createTextures(javax.microedition.m3g.Image2D[] images, int imageCount) {
    javax.microedition.m3g.Texture2D[] textures = new javax.microedition.m3g.Texture2D[imageCount];
    for (int i = 0; i < imageCount; i++) {
      if (images[i] == null) continue;
      textures[i] = new javax.microedition.m3g.Texture2D(images[i]);
      textures[i].setFiltering(javax.microedition.m3g.Texture2D.FILTER_NEAREST, javax.microedition.m3g.Texture2D.FILTER_NEAREST);
      textures[i].setWrapping(javax.microedition.m3g.Texture2D.WRAP_CLAMP, javax.microedition.m3g.Texture2D.WRAP_CLAMP);
      textures[i].setBlending(javax.microedition.m3g.Texture2D.FUNC_REPLACE);
    }
    return textures;
  }
  public final javax.microedition.m3g.Mesh getMesh() {
    return mesh;
  }
  public final void advanceTexture() {
    if(Assets.distance%4==0){
      // With six frames, calls made at distance 0, 4, 8 and so on apply frames 0 through 5 and
      // then wrap back to 0. currentFrame keeps growing and the modulo keeps the index in range;
      // if distance stays on a multiple of 4 across calls, the texture advances on every one of
      // them.
      appearance.setTexture(0, textures[(currentFrame++)%frameCount]);
    }
  }
}
