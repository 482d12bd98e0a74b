/*
 * Checks two model rules without a running game: how triangle indices pack into quads, and how
 * GuestVertexBatch splits a large vertex array into pushes to a recording consumer.
 */
package ru.tordeno.hattedguest.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.renderer.RecordingBuffers;

class GuestModelRulesTest {
    @Test
    void trianglesSharingAnEdgeBecomeOneQuadAndALoneTriangleRepeatsItsLastCorner() {
        // Triangles 0,1,2 and 0,2,3 share the edge from 0 to 2 and merge into 0,1,2,3; a triangle
        // with no partner becomes a quad by repeating its last index.
        assertArrayEquals(new int[] {0, 1, 2, 3}, GuestModel.packQuads(new int[] {0, 1, 2, 0, 2, 3}));
        assertArrayEquals(new int[] {4, 5, 6, 6}, GuestModel.packQuads(new int[] {4, 5, 6}));
        assertArrayEquals(new int[] {0, 1, 2, 2, 7, 8, 9, 9}, GuestModel.packQuads(new int[] {0, 1, 2, 7, 8, 9}));
    }

    @Test
    void bulkVerticesGoOutInChunksOfAtMost1024() {
        int count = 2500;
        float[] vertices = new float[count * 11], transformed = new float[count * 6];
        int[] quads = new int[count];
        for (int i = 0; i < count; i++) {
            quads[i] = i;
            transformed[i * 6] = i;
            transformed[i * 6 + 5] = -1;
            vertices[i * 11 + 6] = 0.25f;
        }
        RecordingBuffers.Consumer consumer = new RecordingBuffers.Consumer();
        assertTrue(new GuestVertexBatch().submit(consumer, vertices, transformed, quads, 15728880, 0, 1, 0, 0, 1));
        // The 2500 vertices go out as 1024 + 1024 + 452; the last takes x from transformed[i * 6],
        // u from vertices[i * 11 + 6], nz from transformed[i * 6 + 5], and the light unchanged.
        assertEquals(List.of(1024, 1024, 452), consumer.pushes);
        RecordingBuffers.Vertex last = consumer.vertices.get(count - 1);
        assertEquals(count - 1, last.x());
        assertEquals(0.25f, last.u());
        assertEquals(1, last.r());
        assertEquals(0, last.g());
        assertEquals(-1, last.nz());
        assertEquals(15728880, last.light());
    }
}
