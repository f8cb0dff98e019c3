/*
 * Holds a square grid of characters, where ' ' marks an empty cell and PLAYER or COMPUTER mark
 * moves, plus a count of moves made through the two setters. The public constructor builds an
 * empty grid of the default size via reset. The private size constructor leaves cells null, so
 * crop and clone allocate cells themselves before filling them.
 */
package caro;

public class CaroBoard {

    public static final int SIZE_DEFAULT = 25;
    public static final char PLAYER = 'o';
    public static final char COMPUTER = 'x';
    char[][] cells; // mang 2 chieu luu gia tri cac o
    private int size = SIZE_DEFAULT; // kich thuoc mac dinh
    private int numberOfPlay = 0;

    public CaroBoard()
    {
        reset();
    }

    private CaroBoard(int size){
        this.size=size;
    }
    public int getNumberOfPlay(){
        return this.numberOfPlay;
    }
    public void setComputerPlay(int locationX, int locationY) {
        cells[locationX][locationY]=COMPUTER;
        this.numberOfPlay++;
    }

    public void setPlayerPlay(int locationX, int locationY){
        cells[locationX][locationY]=PLAYER;
        this.numberOfPlay++;
    }
    public void reset(){
        this.numberOfPlay=0;
        cells = new char[size][size];

        for(int i=0;i<size;++i)
            for(int j=0;j<size;++j)
                cells[i][j] = ' ';
    }

    /**
     * Copies the sizeCrop square whose top-left corner is (locationX, locationY); indices past the
     * source edge throw, and the copy's move count starts at zero.
     */
    public CaroBoard crop(int locationX, int locationY, int sizeCrop){
        CaroBoard cr = new CaroBoard(sizeCrop);
        cr.cells = new char[sizeCrop][sizeCrop];
        for (int i=0; i<sizeCrop; ++i)
            for (int j=0; j<sizeCrop; ++j)
                cr.cells[i][j] = this.cells[locationX+i][locationY+j];
        return cr;
    }
    @Override
    public CaroBoard clone(){
        CaroBoard cb = new CaroBoard(size);
        cb.cells = new char[size][size];

        for(int i=0;i<size;++i)
            for(int j=0;j<size;++j)
                cb.cells[i][j] = this.cells[i][j];
        cb.numberOfPlay=this.numberOfPlay;
        return cb;
    }
}
