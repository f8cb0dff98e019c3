package caro;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CaroAi {

    // cac tham so bat dau
    private int tableSite = 25; // kich thuoc ban co
    /**
     * Indexed by the number of one side's stones, 0 to 4, in a five-cell window.
     */
    private int[] TScore = {0, 1, 9, 85, 769}; // diem theo so quan cua doi thu ben dang di
    private int[] KScore = {0, 4, 28, 256, 2308}; // diem theo so quan cua ben dang di
    /**
     * The pattern tables are written with 'x' and 'o', so the colours must stay these letters. In
     * them \s matches an empty cell, and each entry pairs by index with point.
     */
    private char _computer = 'x'; // mau cua may
    private char _player = 'o'; // mau cua nguoi
    private final int INT_MAX = Integer.MAX_VALUE; // gan diem vo cuc

    //chuoi hinh x
    private String[] Truonghopx = {"\\sx\\s\\sx\\s", "\\sx\\sx\\s", "\\sxx\\s", "\\sxxxo", "oxxx\\s", "\\sxxx\\s", "\\sxxxxo", "oxxxx\\s", "\\sxxxx\\s", "xxxxx",};
    //chuoi hinh o
    private String[] Truonghopo = {"\\so\\s\\so\\s", "\\so\\so\\s", "\\soo\\s", "\\sooox", "xooo\\s", "\\sooo\\s", "\\soooox", "xoooo\\s", "\\soooo\\s", "ooooo",};
    //diem cua tung truong hop
    private int[] point = {3, 4, 6, 4, 4, 12, 30, 30, 3000, 10000};
    //luu diem danh gia
    private int[][] val;

    private int _branch; // so nut con trong 1 tang
    private int maxdepth; // do sau tim kiem toi da

    private Position prevp;
    private Position currp;

    public CaroAi(int maxDepth, int branch) {
        super();
        val = new int[tableSite][tableSite];
        _branch = branch;
        maxdepth = maxDepth;
        prevp = new Position(-1, -1);
        currp = new Position(-1, -1);
    }
    public CaroAi(int maxDepth, int branch, int tableSize){
        super();
        val = new int[tableSize][tableSize];
        _branch = branch;
        maxdepth = maxDepth;
        prevp = new Position(-1, -1);
        currp = new Position(-1, -1);
        tableSite=tableSize;
    }
    private void resetVal() {
        for (int i = 0; i < tableSite; i++) {
            for (int j = 0; j < tableSite; j++) {
                val[i][j] = 0;
            }
        }
    }

    // chuc nang danh gia ban co
    // duyet qua cac o trong de tinh toan tai o do la 'x' thi co loi cho
    // may bao nhieu, neu la 'o' thi co loi cho may bao nhieu
    // tu 2 diem tren tra ve mot diem quyet dinh xem nen dat quan co tai o
    // hay khong
    private void evalueCaroBoard(CaroBoard caroBoard, char player) {
        // val is one shared field, so every call wipes and rebuilds it. Callers must take their
        // candidates from it before recursing, as the search loops do.
        resetVal();

        // duyet theo hang ngang
        for (int i = 0; i < tableSite; i++) {
            // j stops four short of the edge, so each window j..j+4 stays on the board.
            for (int j = 0; j < tableSite - 4; j++) {
                int count_computer = 0;
                int count_player = 0;
                // dem so quan co cua may va nguoi tren 5 o
                // ngang
                for (int k = 0; k < 5; k++) {
                    if (caroBoard.cells[i][j + k] == _computer)
                        count_computer++;
                    if (caroBoard.cells[i][j + k] == _player)
                        count_player++;
                }

                // neu 5 o chi co quan cua mot ben
                if (count_computer * count_player == 0
                        && count_computer != count_player) {
                    // Only windows holding stones of exactly one side count; empty or mixed
                    // windows add nothing. A window of five stones has no empty cell, so index 5
                    // of the score tables is never read.
                    for (int k = 0; k < 5; k++) {
                        // neu o con trong
                        if (caroBoard.cells[i][j + k] == ' ') {

                            // The side to move gets TScore for the other side's stones and KScore
                            // for its own. For example, with the computer to move, a window of
                            // three computer stones adds KScore[3] = 256 to each empty cell, and
                            // three player stones add TScore[3] = 85.
                            if (player == _computer) {
                                val[i][j + k] += TScore[count_player];
                            } else
                                val[i][j + k] += KScore[count_player];

                            if (player == _player) {
                                val[i][j + k] += TScore[count_computer];
                            } else
                                val[i][j + k] += KScore[count_computer];

                            // This doubles the cell's whole running total, including what earlier
                            // windows added, not only this window's share.
                            if (count_computer == 4 || count_player == 4) {
                                val[i][j + k] *= 2;
                            }
                        }
                    }

                }
            }
        }

        // duyet theo hang doc
        for (int i = 0; i < tableSite - 4; i++) {
            for (int j = 0; j < tableSite; j++) {

                int count_computer = 0;
                int count_player = 0;
                for (int k = 0; k < 5; k++) {
                    if (caroBoard.cells[i + k][j] == _computer)
                        count_computer++;
                    if (caroBoard.cells[i + k][j] == _player)
                        count_player++;
                }

                if (count_computer * count_player == 0
                        && count_computer != count_player) {
                    for (int k = 0; k < 5; k++) {
                        // neu o con trong
                        if (caroBoard.cells[i + k][j] == ' ') {
                            if (player == _computer) {
                                val[i + k][j] += TScore[count_player];
                            } else
                                val[i + k][j] += KScore[count_player];
                            if (player == _player) {
                                val[i + k][j] += TScore[count_computer];
                            } else
                                val[i + k][j] += KScore[count_computer];

                            if (count_computer == 4 || count_player == 4) {
                                val[i + k][j] *= 2;
                            }
                        }

                    }
                }
            }
        }

        // duyet theo duong cheo chinh
        for (int i = 0; i < tableSite - 4; i++) {
            for (int j = 0; j < tableSite - 4; j++) {
                int count_computer = 0;
                int count_player = 0;
                for (int k = 0; k < 5; k++) {
                    if (caroBoard.cells[i + k][j + k] == _computer)
                        count_computer++;
                    if (caroBoard.cells[i + k][j + k] == _player)
                        count_player++;
                }

                if (count_computer * count_player == 0
                        && count_computer != count_player) {
                    for (int k = 0; k < 5; k++) {
                        if (caroBoard.cells[i + k][j + k] == ' ') {

                            if (player == _computer) {
                                val[i + k][j + k] += TScore[count_player];
                            } else
                                val[i + k][j + k] += KScore[count_player];
                            if (player == _player) {
                                val[i + k][j + k] += TScore[count_computer];
                            } else
                                val[i + k][j + k] += KScore[count_computer];

                            if (count_computer == 4 || count_player == 4) {
                                val[i + k][j + k] *= 2;
                            }
                        }

                    }

                }
            }
        }

        // duyet theo duong cheo phu
        for (int i = 4; i < tableSite; i++) {
            for (int j = 0; j < tableSite - 4; j++) {
                int count_computer = 0;
                int count_player = 0;
                for (int k = 0; k < 5; k++) {
                    if (caroBoard.cells[i - k][j + k] == _computer)
                        count_computer++;
                    if (caroBoard.cells[i - k][j + k] == _player)
                        count_player++;
                }

                if (count_computer * count_player == 0
                        && count_computer != count_player) {
                    for (int k = 0; k < 5; k++) {
                        if (caroBoard.cells[i - k][j + k] == ' ') {
                            if (player == _computer) {
                                val[i - k][j + k] += TScore[count_player];
                            } else
                                val[i - k][j + k] += KScore[count_player];
                            if (player == _player) {
                                val[i - k][j + k] += TScore[count_computer];
                            } else
                                val[i - k][j + k] += KScore[count_computer];

                            if (count_computer == 4 || count_player == 4) {
                                val[i - k][j + k] *= 2;
                            }
                        }
                    }

                }
            }
        }
    }

    // chuc nang tim nhung o co danh gia cao trong bang tra ve 1 nut goc
    // ngau nhien
    private State getMaxNode(CaroBoard caroBoard) {
        // Collects every empty cell tied at the top score and sets them to -1, so the next call
        // yields the next lower level and takes no cell twice while an unscored one is left.
        // Occupied cells are skipped; on a board with no empty cell the first cell is returned.
        Position p = new Position(0, 0);
        List<State> list = new ArrayList<State>();
        int t = -INT_MAX;
        for (int i = 0; i < tableSite; i++) {
            for (int j = 0; j < tableSite; j++) {
                if (caroBoard.cells[i][j] != ' ')
                    continue;
                if (t < val[i][j]) {
                    t = val[i][j];
                    p.Set(i, j);
                    list.clear();	// xoa danh sach
                    list.add(new State(p, t));    // them 1 o co do danh gia max vao danh sach
                } else if (t == val[i][j]) {
                    p.Set(i, j);
                    list.add(new State(p, t));
                }
            }
        }
        if (list.isEmpty())
            return new State(p, t);

        // dat lai gia tri danh gia max trong bang = -1
        // tra ve mot nut ngau nhien trong danh sach
        for (int i = 0; i < list.size(); i++)
            val[list.get(i).p.x][list.get(i).p.y] = -1;
        // Math.random() is below 1, so x is an index from 0 to size-1.
        int x = (int) (Math.random() * list.size());

        if (x == list.size())
            x = 0;
        return list.get(x);
    }

    /**
     * Joins all rows, columns and every diagonal of at least five cells into one string, each line
     * ended by ';', so no pattern can run from one line into the next. On a 25 board the diagonals
     * above the main one run 25 down to 5 cells and those below 5 up to 24.
     */
    private int eval(CaroBoard caroBoard) {
        // ham tinh diem cua ban co

        String s = "";
        //  tung dong ngang
        for(int i=0;i<tableSite;i++){
            for(int j=0;j<tableSite;j++)
                s+=caroBoard.cells[i][j];
            s+=";";
            //  tung cot doc
            for(int j=0;j<tableSite;j++)
            {
                s+=caroBoard.cells[j][i];
            }
            s+=";";
        }
        //phia tren duong cheo chinh bat dau tu 0
        for(int i=0;i<tableSite-4;i++){
            for(int j=0;j<tableSite-i;j++)
            {
                s+=caroBoard.cells[j][i+j];
            }
            s+=";";
        }
        //phia duoi duong cheo chinh
        for(int i=tableSite-5;i>0;i--){
            for(int j=0;j<tableSite-i;j++)
            {
                s+=caroBoard.cells[i+j][j];
            }
            s+=";";
        }
        //tu 4 den het, phia tren duong cheo phu
        for(int i=4;i<tableSite;i++){
            for(int j=0;j<=i;j++)
            {
                s+=caroBoard.cells[i-j][j];
            }
            s+=";";
        }
        //tu tableSite-5 ve 1, phia duoi duong cheo phu
        for(int i=tableSite-5;i>0;i--){
            for(int j=tableSite-1;j>=i;j--)
            {
                s+=caroBoard.cells[j][tableSite+i-j-1];
            }
            s+=";";
        }
        int diem=0;

        for(int i=0;i<Truonghopx.length;i++){
            Pattern regex1 = Pattern.compile(Truonghopx[i]);
            Pattern regex2 = Pattern.compile(Truonghopo[i]);
            // Scores are from the computer's side: its own patterns add points and the other
            // colour's subtract.
            if(_computer=='o'){
                //tru diem cho moi mau cua x
                String s1 = new String(s);
                Matcher matcher1 = regex1.matcher(s1);
                // Each match is collapsed to one space and the search restarts. Every pattern is
                // at least three characters, so the string shrinks each round and the loop ends.
                while(matcher1.find()){
                    diem-=point[i];
                    s1=matcher1.replaceFirst(" ");
                    matcher1 = regex1.matcher(s1);
                }
                //cong diem cho moi mau cua o
                String s2=new String(s);
                Matcher matcher2 = regex2.matcher(s2);
                while(matcher2.find()){
                    diem+=point[i];
                    s2=matcher2.replaceFirst(" ");
                    matcher2=regex2.matcher(s2);
                }
            }
            // may x player o
            else {
                //cong diem cho moi mau cua may
                String s1 = new String(s);
                Matcher matcher1 = regex1.matcher(s1);
                while(matcher1.find()){
                    diem+=point[i];
                    s1=matcher1.replaceFirst(" ");
                    matcher1 = regex1.matcher(s1);
                }
                //tru diem cho moi mau cua nguoi
                String s2=new String(s);
                Matcher matcher2 = regex2.matcher(s2);
                while(matcher2.find()){
                    diem-=point[i];
                    s2=matcher2.replaceFirst(" ");
                    matcher2=regex2.matcher(s2);
                }
            }
        }
        return diem;
    }

    public Position solve(CaroBoard bb, char player) {
        currp.Set(-1, -1);
        prevp.Set(-1, -1);
        // Works on a clone and undoes each trial move, so the caller's board is never changed.
        CaroBoard b = bb.clone();

        evalueCaroBoard(b, _computer);

        List<State> list = new ArrayList<State>();
        for (int i = 0; i < _branch; i++) {
            list.add(getMaxNode(b));
            // Stops collecting once a candidate scores above 1538, so the list may hold fewer than
            // _branch entries.
            if (list.get(i).val > 1538) {            // nut du manh thi khong xet them
                break;
            }
        }


        // Requires _branch of at least 1; with no candidates ListChoose stays empty and get fails.
        int maxp = -INT_MAX;
        List<State> ListChoose = new ArrayList<State>();
        for (int i = 0; i < list.size(); i++) {
            currp.Set(list.get(i).p);
            // may thu 1 quan
            b.cells[list.get(i).p.x][list.get(i).p.y] = _computer;
            // luc nay nguoi danh
            int t = minVal(b, list.get(i), -INT_MAX, INT_MAX, 0);

            if (maxp < t) {
                maxp = t;
                ListChoose.clear();
                ListChoose.add(list.get(i));
            } else if (maxp == t)
                ListChoose.add(list.get(i));
            // tra lai ban co ban dau cua may
            b.cells[list.get(i).p.x][list.get(i).p.y] = ' ';
        }
        int x;
        // Equal best moves are picked at random; x is always a valid index.
        x = (int) (Math.random() * ListChoose.size());
        if (x == ListChoose.size())
            x = 0;

        return ListChoose.get(x).p;
    }

    private int maxVal(CaroBoard b, State state, int alpha,
                       int beta, int depth) {

        // ham tinh diem cua ban co
        int val = eval(b);

        // Stops at the depth limit or once the score passes 3000 either way. An open four alone
        // scores exactly 3000 and does not stop the search, while five in a row (10000) does.
        if (depth >= maxdepth || Math.abs(val) > 3000) {
            return val;
        }

        evalueCaroBoard(b, _computer);

        List<State> list = new ArrayList<State>();
        for (int i = 0; i < _branch; i++) {
            list.add(getMaxNode(b));
            // nut du manh thi khong xet them
            if (list.get(i).val > 1538) {
                break;
            }
        }

        // Each trial stone is removed after its subtree, so b is back to its entry state on
        // return. Alpha rises with each child, and the remaining siblings are cut once it passes
        // beta.
        for (int i = 0; i < list.size(); i++) {
            b.cells[list.get(i).p.x][list.get(i).p.y] = _computer;
            alpha = Math.max(alpha, minVal(b, list.get(i), alpha, beta, depth + 1));
            b.cells[list.get(i).p.x][list.get(i).p.y] = ' ';

            if (alpha > beta)
                break;
        }
        return alpha;

    }


    // luot cua nguoi
    private int minVal(CaroBoard b, State state, int alpha,
                       int beta, int depth) {

        // ham tinh diem cua ban co
        int val = eval(b);

        // dung khi het do sau hoac diem > 3000
        if (depth >= maxdepth || Math.abs(val) > 3000) {
            return val;
        }

        // tim nhung diem cao trong ban co
        evalueCaroBoard(b, _player);

        List<State> list = new ArrayList<State>();
        for (int i = 0; i < _branch; i++) {
            list.add(getMaxNode(b));
            // nut du manh thi khong xet them
            if (list.get(i).val > 1538) {
                break;
            }
        }

        // duyet tung nhanh
        for (int i = 0; i < list.size(); i++) {
            b.cells[list.get(i).p.x][list.get(i).p.y] = _player;
            // tim diem cua may sau nuoc cua nguoi
            beta = Math.min(beta, maxVal(b, list.get(i), alpha, beta, depth + 1));
            b.cells[list.get(i).p.x][list.get(i).p.y] = ' ';

            if (alpha >= beta)
                break;
        }
        return beta;

    }

    private class State {
        public Position p;
        public int val;

        public State(Position p, int val) {
            super();
            // Copies the coordinates into a new Position, because getMaxNode reuses one Position
            // for every cell it adds.
            this.p = new Position();
            this.p.x = p.x;
            this.p.y = p.y;
            this.val = val;
        }

    }
}
