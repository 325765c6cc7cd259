// Stand-in for Minecraft's Random (Yarn: Random): a seedable random over java.util.Random.
package net.minecraft;

public interface class_5819 {
    /** create(seed) */
    static class_5819 method_43049(long seed) {
        return of(new java.util.Random(seed));
    }

    private static class_5819 of(java.util.Random random) {
        return new class_5819() {
            @Override public int method_43048(int bound) { return random.nextInt(bound); }
            @Override public int method_43054() { return random.nextInt(); }
            @Override public double method_43058() { return random.nextDouble(); }
            @Override public float method_43057() { return random.nextFloat(); }
            @Override public boolean method_43056() { return random.nextBoolean(); }
            @Override public double method_43059() { return random.nextGaussian(); }
            @Override public long method_43055() { return random.nextLong(); }
        };
    }

    /** nextInt(bound) */
    int method_43048(int bound);

    /** nextInt */
    int method_43054();

    /** nextBetween: min to max, both included. */
    default int method_39332(int min, int max) {
        return min + method_43048(max - min + 1);
    }

    /** nextDouble */
    double method_43058();

    /** nextFloat */
    float method_43057();

    /** nextBoolean */
    boolean method_43056();

    /** nextGaussian */
    double method_43059();

    /** nextLong */
    long method_43055();
}
