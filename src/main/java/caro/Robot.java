/*
 * Runs a five-in-a-row match between a human player and a computer opponent on a 25 by 25 grid,
 * held in one shared instance. Each move goes through setPlayerPlay or setComputerPlay, which
 * claim the cell in the inner grid, widen a bounding box, record the move on the scene and on the
 * board the AI reads, then test the four lines through the cell for five in a row. A player move
 * that does not win starts a background thread that crops the board to the box, asks the AI for a
 * reply and applies it back on the update thread. A win highlights the line and, after a two
 * second pause, resets for a new match.
 */
package caro;

import java.util.ArrayList;

import org.prilatec.scene.Game;
import org.prilatec.utils.CaroUIUtils;

import ths.study.ths_demo.MainActivity;

public class Robot {

    private static Robot instance;

    /**
     * Passed to every CaroAi built in reset and solve, so a change takes effect from the next
     * reset or robot move.
     */
    public static int intellegence = 1;
    public static int branch = 3;

    private CaroBoard caroBoard = new CaroBoard();
    private CaroAi caroAi = new CaroAi(intellegence, branch);
    private CellManager cellManager = new CellManager();

    private int playerId = 1;
    private int robotId = 2;
    /**
     * The id allowed to move next; each move method checks it and hands the turn to the other
     * side.
     */
    private int currentTurn = this.robotId;
    /**
     * Zero or less means the match is still open; both move methods stop recording moves once it
     * is positive, and reset reads it to choose who starts.
     */
    private int winerId = this.playerId;

    /**
     * Bounding box of all moves so far, widened by four cells on each side and clamped to 0..24;
     * solve crops the board to it.
     */
    private int minX = 0;
    private int minY = 0;
    private int maxX = 0;
    private int maxY = 0;

    private int playedCounter = 0;


    private Robot()
    {
    }


    public boolean isPlayerTurn() {
        return (currentTurn == playerId);
    }

    /**
     * Lazily creates the single shared instance on the first call.
     */
    public static Robot getInstance() {
        if (Robot.instance == null) {
            Robot.instance = new Robot();
        }
        return Robot.instance;
    }


    /**
     * Builds a fresh board, AI and grid and redraws the scene. The loser of the last match moves
     * first: if the robot won the player starts, otherwise the robot does. winerId is cleared last
     * because the turn choice above reads it.
     */
    public void reset() {
        this.caroBoard = new CaroBoard();
        this.caroAi = new CaroAi(Robot.intellegence, Robot.branch);
        this.cellManager = new CellManager();


        Game.getInstance().refreshCells();

        if (this.winerId == this.robotId) {
            this.currentTurn = this.playerId;
        } else {
            this.currentTurn = this.robotId;
        }

        this.minX = 0;
        this.minY = 0;
        this.maxX = 0;
        this.maxY = 0;
        playedCounter = 0;
        winerId = 0;
    }

    /**
     * Waits two seconds on a background thread so the winning line stays visible, then resets on
     * the update thread. winerId is read before reset clears it: after a player win reset gives
     * the robot the turn and it opens at the centre cell (12,12); after a robot win the player
     * starts.
     */
    public void startNewMatch() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {

                }

                MainActivity.getInstance().runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        if (winerId == playerId) {
                            CaroUIUtils.showToast("Robot is the first player");

                            reset();

                            setComputerPlay(12, 12);
                        } else {
                            reset();

                            CaroUIUtils.showToast("You is the first player");

                        }
                    }
                });
            }
        });
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();

    }


    /**
     * Accepts a move only on the player's turn and only when setCellOwn succeeds, which fails for
     * an owned or out-of-range cell.
     */
    public void setPlayerPlay(int locationX, int locationY) {
        if (isPlayerTurn() && currentTurn != 0 && cellManager.setCellOwn(locationX, locationY, this.playerId)) {
            if (this.winerId <= 0) {
                // Must run before caroBoard.setPlayerPlay, since the crop code seeds a fresh box
                // only while the board still reports no moves.
                calculateTabeleCrop(locationX, locationY);

                Game.getInstance().setPlay(playerId, locationX, locationY);
                caroBoard.setPlayerPlay(locationX, locationY);
                // The turn passes to the robot before the AI thread starts, so taps made while it
                // searches fail the isPlayerTurn check.
                this.currentTurn = this.robotId;

                ArrayList<Cell> finishCells = cellManager.getFinish(locationX, locationY);

                if (finishCells != null) {
                    this.winerId = playerId;

                    for (Cell cell : finishCells) {
                        Game.getInstance().showFinishUI(cell.cellX, cell.cellY);
                    }

                    startNewMatch();
                } else {
                    // The search runs off the update thread; its result is applied back on it
                    // through setComputerPlay, which checks the turn again.
                    Thread t = new Thread(new Runnable() {
                        public void run() {
                            final Position caroAISolve = solve();

                            MainActivity.getInstance().runOnUpdateThread(new Runnable() {
                                @Override
                                public void run() {
                                    setComputerPlay(caroAISolve.x, caroAISolve.y);
                                }
                            });
                        }
                    });
                    t.setPriority(Thread.MAX_PRIORITY);
                    t.start();
                }
            }
        }
    }

    /**
     * Applies a robot move with the same steps as setPlayerPlay under the robot's id, but starts
     * no reply; after a win startNewMatch takes over.
     */
    public void setComputerPlay(int locationX, int locationY) {
        if (!isPlayerTurn() && cellManager.setCellOwn(locationX, locationY, this.robotId)) {
            if (this.winerId <= 0){
                calculateTabeleCrop(locationX, locationY);

                Game.getInstance().setPlay(robotId, locationX, locationY);
                caroBoard.setComputerPlay(locationX, locationY);
                this.currentTurn = this.playerId;

                ArrayList<Cell> finishCells = cellManager.getFinish(locationX, locationY);

                if (finishCells != null) {
                    this.winerId = robotId;

                    for (Cell cell : finishCells) {
                        Game.getInstance().showFinishUI(cell.cellX, cell.cellY);
                    }

                    startNewMatch();

                }
            }
        }
    }

    /**
     * Grows the box so every move keeps at least four cells of margin on each side, clamped to
     * 0..24. A first move at (12,12) gives 8..16 both ways; a later move at (2,20) lowers minX to
     * 0 and raises maxY to 24.
     */
    private void calculateTabeleCrop(int locationX, int locationY) {
        // The bounds start at 0, so without this seeding the min tests below would never lift minX
        // or minY off 0.
        if (caroBoard.getNumberOfPlay() == 0) {
            this.minX = (locationX - 4 > 0) ? (locationX - 4) : 0;
            this.minY = (locationY - 4 > 0) ? (locationY - 4) : 0;
            this.maxX = (locationX + 4 < 24) ? (locationX + 4) : 24;
            this.maxY = (locationY + 4 < 24) ? (locationY + 4) : 24;
        }

        if (locationX - 4 < this.minX) {
            this.minX = (locationX - 4 > 0) ? (locationX - 4) : 0;
        }

        if (locationY - 4 < this.minY) {
            this.minY = (locationY - 4 > 0) ? (locationY - 4) : 0;
        }

        if (locationX + 4 > this.maxX) {
            this.maxX = (locationX + 4 < 24) ? (locationX + 4) : 24;
        }

        if (locationY + 4 > this.maxY) {
            this.maxY = (locationY + 4 < 24) ? (locationY + 4) : 24;
        }

    }

    /**
     * One grid square and the id of its owner, where -1 means empty.
     */
    class Cell {
        private int cellX;
        private int cellY;

        private int ownUserId;

        public int getCellX() {
            return this.cellX;
        }

        public int getCellY() {
            return this.cellY;
        }

        public void reset() {
            this.ownUserId = -1;
        }

        public void setOwn(int aUserId) {
            this.ownUserId = aUserId;
        }

        public int getOwn() {
            return this.ownUserId;
        }

        public Cell(int aCellX, int aCellY) {
            this.cellX = aCellX;
            this.cellY = aCellY;

            this.reset();
        }
    }

    /**
     * Holds the 25 by 25 grid as a flat list, used to validate claims and to find five in a row.
     */
    class CellManager {
        public static final int NUMBER_OF_ROW = 25;
        public static final int NUMBER_OF_COLUMN = 25;

        private ArrayList<Cell> cells = new ArrayList<Cell>();

        public CellManager() {
            for (int i = 0; i < CellManager.NUMBER_OF_ROW; i++) {
                for (int j = 0; j < CellManager.NUMBER_OF_COLUMN; j++) {
                    cells.add(new Cell(i, j));
                }
            }
        }

        public void destroy() {
            this.reset();
            this.cells.clear();
        }

        public void reset() {
            for (int i = 0; i < CellManager.NUMBER_OF_ROW; i++) {
                for (int j = 0; j < CellManager.NUMBER_OF_COLUMN; j++) {
                    getCellAt(i, j).reset();
                }
            }
        }

        public Cell getCellAt(int aCellX, int aCellY) {
            // The index is x times 25 plus y, matching the x-outer order the constructor adds
            // cells in; (3,4) is index 79.
            return cells.get(aCellX * CellManager.NUMBER_OF_ROW + aCellY);
        }

        /**
         * Returns true only if the cell was empty; an index outside the list throws and comes back
         * as false.
         */
        public boolean setCellOwn(int aCellX, int aCellY, int aUserId) {
            try {
                if (getCellAt(aCellX, aCellY).getOwn() == -1) {
                    getCellAt(aCellX, aCellY).setOwn(aUserId);
                    return true;
                }

                return false;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Walks back to the top or left edge, then collects the whole diagonal on which x minus y
         * is fixed; (5,3) starts at (2,0) and ends at (24,22).
         */
        public ArrayList<Cell> getRightDiagonalAt(int aCellX, int aCellY) {
            ArrayList<Cell> returnList = new ArrayList<Cell>();

            int startX = aCellX;
            int startY = aCellY;

            while (startX > 0 && startY > 0) {
                startX--;
                startY--;
            }

            while (startX < CellManager.NUMBER_OF_ROW && startY < CellManager.NUMBER_OF_COLUMN) {
                returnList.add(getCellAt(startX, startY));

                startX++;
                startY++;
            }

            return returnList;
        }

        /**
         * Same for the other diagonal, on which x plus y is fixed: (3,5) walks to (0,8) and
         * collects nine cells down to (8,0).
         */
        public ArrayList<Cell> getLeftDiagonalAt(int aCellX, int aCellY) {
            ArrayList<Cell> returnList = new ArrayList<Cell>();

            int startX = aCellX;
            int startY = aCellY;

            while (startX > 0 && startY < 24) {
                startX--;
                startY++;
            }

            while (startX < CellManager.NUMBER_OF_ROW && startY >= 0) {
                returnList.add(getCellAt(startX, startY));

                startX++;
                startY--;
            }

            return returnList;
        }

        /**
         * Fixed y with x running 0 to 24; getColumnAt below fixes x instead.
         */
        public ArrayList<Cell> getRowAt(int aCellY) {
            ArrayList<Cell> returnList = new ArrayList<Cell>();

            for (int i = 0; i < CellManager.NUMBER_OF_COLUMN; i++) {
                returnList.add(getCellAt(i, aCellY));
            }

            return returnList;
        }

        public ArrayList<Cell> getColumnAt(int aCellX) {
            ArrayList<Cell> returnList = new ArrayList<Cell>();

            for (int i = 0; i < CellManager.NUMBER_OF_ROW; i++) {
                returnList.add(getCellAt(aCellX, i));
            }

            return returnList;
        }


        /**
         * Returns the first five consecutive cells owned by aUserId, restarting the run at any
         * other cell, or null; a run of six returns its first five.
         */
        private ArrayList<Cell> isFinishedWidth(ArrayList<Cell> cellList, int aUserId) {
            ArrayList<Cell> cellCheckings = new ArrayList<Cell>();

            for (int i = 0; i < cellList.size(); i++) {
                Cell pCell = cellList.get(i);

                if (pCell.getOwn() == aUserId) {
                    cellCheckings.add(pCell);

                    if (cellCheckings.size() == 5) {
                        return cellCheckings;
                    }
                } else {
                    cellCheckings = new ArrayList<Cell>();
                }
            }

            return null;
        }

        /**
         * Tries the column, row and both diagonals through the cell in that order and returns the
         * first winning run, or null if the cell is empty or none is found. Each whole line is
         * scanned, not only the part near the cell.
         */
        public ArrayList<Cell> getFinish(int aCellX, int aCellY) {
            ArrayList<Cell> returnCells = null;

            int ownUser = getCellAt(aCellX, aCellY).getOwn();

            if (ownUser < 0) {
                return null;
            } else {
                returnCells = isFinishedWidth(getColumnAt(aCellX), ownUser);

                if (returnCells == null) {
                    returnCells = isFinishedWidth(getRowAt(aCellY), ownUser);

                    if (returnCells == null) {
                        returnCells = isFinishedWidth(getRightDiagonalAt(aCellX, aCellY), ownUser);

                        if (returnCells == null) {
                            returnCells = isFinishedWidth(getLeftDiagonalAt(aCellX, aCellY), ownUser);

                            if (returnCells == null) {
                                return null;
                            } else {
                                return returnCells;
                            }
                        } else {
                            return returnCells;
                        }
                    } else {
                        return returnCells;
                    }
                } else {
                    return returnCells;
                }

            }
        }

    }


    /**
     * Picks a square window covering the bounding box, slides it back inside the board if it runs
     * past the edge, and lets a fresh CaroAi search only that window. A box 8..16 by 10..14 gives
     * size 9, and an answer of (2,3) maps back to (10,13). The shifted minX and minY stay stored
     * for later moves.
     */
    private Position solve() {
        int size = 0;

        if (maxX - minX > maxY - minY) {
            size = maxX - minX;
        } else {
            size = maxY - minY;
        }

        // Plus one because both bounds are inclusive: 8..16 is nine cells.
        size++;

        if ((minX + size) > CaroBoard.SIZE_DEFAULT) {
            minX = CaroBoard.SIZE_DEFAULT - size;
        }

        if ((minY + size) > CaroBoard.SIZE_DEFAULT) {
            minY = CaroBoard.SIZE_DEFAULT - size;
        }

        CaroBoard tempBoard = this.caroBoard.crop(minX, minY, size);

        caroAi = new CaroAi(Robot.intellegence, branch, size);

        Position position = caroAi.solve(tempBoard, CaroBoard.COMPUTER);

        // The AI answers in window coordinates, so the window's corner is added back.
        Position returnPosition = new Position(position.x + minX, position.y + minY);

        return returnPosition;
    }

}
