/*
 * Produces a shuffled but solvable tile order for a sliding puzzle of rows by cols. It starts from
 * the solved layout, with 0 as the blank in the bottom-right cell. It then makes 1000 random
 * attempts to slide the blank one step up, down, left or right, skipping any attempt that would
 * leave the grid. Every change is a legal slide, so the result can always be slid back to the
 * solved order. The grid is returned flattened row by row.
 */
package com.tf.dogwang.jjss1;

import java.util.Random;

/**
 * 生成有解的拼图数字
 */
public class PuzzleUtils {
    /**
     * 上下左右移动，1表示左上角
     *
     * @param rows
     * @param cols
     * @return
     */
    public static int[] generateSolvableNumbers(int rows, int cols) {
        int[] numbers = new int[rows * cols];
        int[][] wordChart = new int[rows][cols];
        // 填充原始顺序的数字（最后一个填0，作为空格）
        for (int i = 0; i < rows * cols; i++) {
            // Cell i gets (i+1) mod the cell count. For 3x4 the cells read 1 to 11, and the last
            // cell, index 11, gets 12 mod 12 = 0.
            wordChart[i / cols][i % cols] = ((i + 1) % (rows * cols));
        }

        Random random = new Random();
        // x is the blank's row and y its column. They start at the bottom-right to match the 0
        // placed above and are moved with every swap.
        int x = rows - 1;
        int y = cols - 1;
        // 随机移动0来生成拼图
        for (int i = 0; i < 1000; i++) {
            int direction = random.nextInt(4);

            switch (direction) {
                case 0: // 上
                    if (x > 0) {
                        swap(wordChart, x - 1, y, x, y);
                        x--;
                    }
                    break;
                case 1: // 下
                    if (x < rows - 1) {
                        swap(wordChart, x + 1, y, x, y);
                        x++;
                    }
                    break;
                case 2: // 左
                    if (y > 0) {
                        swap(wordChart, x, y - 1, x, y);
                        y--;
                    }
                    break;
                case 3: // 右
                    if (y < cols - 1) {
                        swap(wordChart, x, y + 1, x, y);
                        y++;
                    }
                    break;
            }
            // Copies the grid into the flat array row by row, so cell (r, c) goes to index r*cols
            // + c. Only the copy taken after the last move is returned.
            for (int k = 0; k < numbers.length; k++) {
                numbers[k] = wordChart[k / cols][k % cols];
            }
        }

        return numbers;
    }

    // 交换数组中两个位置的数字
    private static void swap(int[][] feature, int x1, int y1, int x2, int y2) {
        int temp = feature[x1][y1];
        feature[x1][y1] = feature[x2][y2];
        feature[x2][y2] = temp;
    }

    public static void main(String[] args) {
        generateSolvableNumbers(3, 4);
    }
}
