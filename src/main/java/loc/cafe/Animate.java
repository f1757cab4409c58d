/*
 * Advances a frame index by a speed and keeps it in range, returning index and speed together:
 * LOOP wraps around the ends, while REVERSE bounces off them.
 */
package loc.cafe;

import owg.util.euclidian.V2F;

public enum Animate {
    LOOP {
        @Override
        public V2F getSubimageAndSpeed(float currentSubimage, float imageSpeed, float maximumSubimage) {
            // For example, index 3.9 with speed 0.2 and maximum 4 becomes 4.1, which wraps to
            // about 0.1.
            currentSubimage += imageSpeed;
            while (currentSubimage < 0) {
                currentSubimage += maximumSubimage;
            }
            while (currentSubimage >= maximumSubimage) {
                currentSubimage -= maximumSubimage;
            }
            return new V2F(currentSubimage, imageSpeed);
        }
    }, REVERSE {
        @Override
        public V2F getSubimageAndSpeed(float currentSubimage, float imageSpeed, float maximumSubimage) {
            currentSubimage += imageSpeed;
            float prevSubimage = currentSubimage;
            // Clamps to 0 through maximum minus 0.1, and any clamp flips the speed, so 3.85 plus
            // 0.1 with maximum 4 ends at 3.9 moving at -0.1.
            currentSubimage = Math.min(maximumSubimage-0.1f, Math.max(currentSubimage, 0));
            if (prevSubimage != currentSubimage) {
                imageSpeed *= -1;
            }
            return new V2F(currentSubimage, imageSpeed);
        }
    };
    
    public V2F getSubimageAndSpeed(float currentSubimage, float imageSpeed, float maximumSubimage) {
        return new V2F();
    }
    
}
